/*
 * Draw filter carrying two public, mutable lists of integer ids; isAllowed reports whether an id
 * appears in allowedIds by linear search.
 */
package app.reading;

import android.graphics.DrawFilter;

import java.util.LinkedList;

public class AllowListDrawFilter extends DrawFilter {

    public final LinkedList<Integer> removedIds = new LinkedList<Integer>();
    public final LinkedList<Integer> allowedIds = new LinkedList<Integer>();

    public boolean isAllowed(int id) {
        return allowedIds.contains(id);
    }

}
