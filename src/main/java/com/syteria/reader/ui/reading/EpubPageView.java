/*
 * Page view for EPUB pages. Each status colour change is also passed as an index to the foreground
 * view when that view implements IndexCallback. onPageBound is overridden with an empty body.
 */
package com.syteria.reader.ui.reading;

import android.content.Context;
import android.view.View;

import app.reading.DocPresenter;
import app.reading.IndexCallback;
import app.reading.PageProvider;

import com.syteria.reader.ui.general.PagesView;

public class EpubPageView extends DocPageView {

	public EpubPageView(Context context, PagesView.PageSlot slot, DocPresenter presenter) {
		super(context, slot, presenter);
	}

	@Override
	public void setStatusColor(int newState) {
		super.setStatusColor(newState);
		View forgroundView = getForegroundView();
		if (forgroundView != null && forgroundView instanceof IndexCallback) {
			((IndexCallback) forgroundView).onIndexChanged(newState);
		}
	}

	@Override
	public void onPageBound(PageProvider provider) {
	}
}
