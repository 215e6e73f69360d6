/*
 * Shows the search match that the overlay currently points at. When searchResults holds a
 * highlight for searchMatchIndex, its range is marked as a selection highlight rectangle and
 * scrolled into view. In every case the search panel is then made visible and faded in, and
 * execute always returns false.
 */
package com.syteria.reader.ui.reading;

import android.view.View;

import app.display.DensityUtil;
import display.DisplayCallback;
import app.reader4.Highlight;

/**
 * 阅读中查询的任务
 */
public class SelectionHighlightTask implements DisplayCallback
{
    public final SearchOwnerRef owner;

    public SelectionHighlightTask(SearchOwnerRef selectionPopupController)
    {
        this.owner = selectionPopupController;
    }

    @Override
    public boolean execute()
    {
        ReadingOverlay selectionPopupController = this.owner.overlay;
        Highlight highlight = selectionPopupController.searchResults.getResult(selectionPopupController.searchMatchIndex);
        if (highlight != null)
        {
			selectionPopupController.readingHost.addHighlight(
				highlight.range, ReaderOverlayType.SELECTION_HIGHLIGHT_RECT);
			selectionPopupController.readingHost.scrollToRange(highlight.range);
        }
		selectionPopupController.searchPanel.setVisibility(View.VISIBLE);
		DensityUtil.fadeIn(selectionPopupController.searchPanel, null);
        return false;
    }
}
