package com.syteria.reader.ui.reading;

/**
 * Search list host that keeps a reference to the overlay that owns the list.
 */
public class SearchOwnerRef implements ReadingListView.ListHost {

    private final ReadingOverlay owner;

    public SearchOwnerRef(ReadingOverlay o) {
        this.owner = o;
    }

}
