/*
 * Selection bar variant that fills the button rows after the base class empties them. A normal
 * selection shows copy, excerpt, comment and search on the first row. An excerpt shows search on
 * the first row and copy on the second.
 */
package com.syteria.reader.ui.reading;

import android.view.View;

import app.nodes.ContextProvider;

public class ExpandedSelectionBar extends SelectionBar {
	public ExpandedSelectionBar(ContextProvider context, SelectionListener listener) {
		super(context, listener);
	}
	@Override
	public void resetLines(String text,boolean excerpt) {
		super.resetLines(text,excerpt);
		if (!excerpt) {
			isToolbarHidden();
			line1.setVisibility(View.VISIBLE);
			line1.addView(copyButton);
			line1.addView(excerptButton);
			line1.addView(commentButton);
			line1.addView(searchButton);
		} else {
			isToolbarHidden();
			line1.setVisibility(View.VISIBLE);
			line1.addView(searchButton);
			line2.addView(copyButton);
		}
	}
}
