/*
 * On a click, reports a bookmark removal for AppState.currentBook to the shared report listener if
 * one is set, and then always clears the reader's selection.
 */
package com.syteria.reader.ui.reading;

import android.view.View;

import app.model.AppState;

public class ReadingMenuSecondaryClickListener implements View.OnClickListener
{
	public final BaseReadingPresenter owner;

	public ReadingMenuSecondaryClickListener(BaseReadingPresenter owner)
	{
		this.owner = owner;
	}

	@Override
	public void onClick(View v)
	{
		BaseReadingPresenter.ReadingReportListener callback = BaseReadingPresenter.reportListener;
		if (callback != null)
		{
			callback.onBookmarkRemoved(AppState.currentBook);
		}
		this.owner.callbacks.setSelection(null);
	}

}
