/*
 * Callbacks for page, duration, selection and zoom changes. Each call receives the reading host
 * that raised it.
 */
package app.reading;

import app.reader4.BookPosition2;

public interface ReadingListener {
    void onPageChanged(ReadingHost reader, int pageNo, int totalPageCount);

    void onDurationChanged(ReadingHost reader, long duration);

    void onSelectionChanged(ReadingHost reader, BookPosition2 start, BookPosition2 end);

    void onZoomChanged(ReadingHost host, float zoomLevel);
}
