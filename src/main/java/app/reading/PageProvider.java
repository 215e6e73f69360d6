/*
 * PagesView page data that also supplies a PageCursor and a BookPosition2.
 */
package app.reading;

import app.reader4.BookPosition2;
import app.reader4.PageCursor;
import com.syteria.reader.ui.general.PagesView;

public interface PageProvider extends PagesView.PageData {
    PageCursor getPageLayout2();

    BookPosition2 getPageTurner();
}
