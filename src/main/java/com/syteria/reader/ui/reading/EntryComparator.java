/*
 * Orders PageMark objects by start position, earliest first, and returns 0 when neither start is
 * after or before the other.
 */
package com.syteria.reader.ui.reading;

import app.marks.PageMark;

import java.util.Comparator;

public class EntryComparator implements Comparator {

    public EntryComparator(NavigationView view) {
    }

    @Override
    public int compare(Object object1, Object object2) {
        PageMark pm1 = (PageMark) object1;
        PageMark pm2 = (PageMark) object2;
        return pm1.start.isAfter(pm2.start) ? 1 :
                pm1.start.isBefore(pm2.start) ? -1 : 0;

    }
}
