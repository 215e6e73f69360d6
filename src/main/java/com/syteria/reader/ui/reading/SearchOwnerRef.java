/*
 * Holds the ReadingOverlay that owns the search view, acting as its list host.
 */
package com.syteria.reader.ui.reading;

public class SearchOwnerRef implements SearchTextView.ListHost {

    public final ReadingOverlay overlay;

    public SearchOwnerRef(ReadingOverlay o) {
        this.overlay = o;
    }

}
