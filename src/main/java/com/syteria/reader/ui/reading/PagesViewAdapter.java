/*
 * Keeps the reading presenter as a PagesView view listener and declares no methods of its own.
 */
package com.syteria.reader.ui.reading;

import com.syteria.reader.ui.general.PagesView;

public class PagesViewAdapter implements PagesView.ViewListener
{

	public final BaseReadingPresenter owner;

	public PagesViewAdapter(BaseReadingPresenter owner)
	{
		this.owner = owner;
	}
}
