/*
 * Binds one page of a flow view into cells startCell to endCell of a cells view, then returns the
 * flow view's own cells view.
 */
package app.balloon;

import com.syteria.reader.ui.general.FlowPagesView;
import com.syteria.reader.ui.general.PagesView;

public final class PageCellsBinder {

    public static PagesView.PageCellsView bindPageCells(FlowPagesView flowView, int pageIndex, PagesView.PageCellsView cellsView, int startCell, int endCell) {
        cellsView.bindPage(flowView.getPageAt(pageIndex), startCell, endCell);
        return flowView.getCellsView();
    }

}
