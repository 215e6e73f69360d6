/*
 * Receives a page index together with the total number of pages.
 */
package app.reading;

public interface PageChangeListener {

    public void onPageChanged(int pageIndex, int totalPages);
}
