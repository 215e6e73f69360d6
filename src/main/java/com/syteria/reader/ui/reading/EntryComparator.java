package com.syteria.reader.ui.reading;

import marks.PageMark;

import java.util.Comparator;

/**
 * Ascending by mark position. Marks that are neither before nor after each other compare equal.
 */
public class EntryComparator implements Comparator {

    public EntryComparator(NavigationView view) {
    }

    @Override
    public int compare(Object object1, Object object2) {
        PageMark pm1 = (PageMark) object1;
        PageMark pm2 = (PageMark) object2;
        return pm1.position.isAfter(pm2.position) ? 1 :
                pm1.position.isBefore(pm2.position) ? -1 : 0;

    }
}
