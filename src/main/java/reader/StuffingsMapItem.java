/*
 * Extends a view host with a map from long keys to int values, filled from a JSON array of
 * alternating keys and values. Equality adds a map comparison to the base check, and the copy
 * constructor builds a new map from the other item's entries.
 */
package reader;

import java.util.HashMap;
import java.util.Map;

import app.reader4.ViewHost;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StuffingsMapItem extends ViewHost {

    // key/value pairs read from the flat "stuffings_map" JSON array
    public final HashMap<Long, Integer> stuffingsMap;

    @Override
    public boolean equals(Object o) {
        if (!super.equals(o)) return false;

        final StuffingsMapItem other = (StuffingsMapItem) o;
        if (stuffingsMap.size() != other.stuffingsMap.size()) {
            return false;
        }

        for (final Map.Entry<Long, Integer> entry : stuffingsMap.entrySet()) {
            final long key = entry.getKey();
            final int value = entry.getValue();
            final Integer otherValue = other.stuffingsMap.get(key);
            // otherValue != value unboxes otherValue, so values compare numerically rather than by
            // Integer identity; a missing key counts as unequal.
            if (otherValue == null || otherValue != value) {
                return false;
            }
        }
        return true;
    }

    public StuffingsMapItem() {
        stuffingsMap = new HashMap<>();
    }

    public StuffingsMapItem(final JSONObject obj) throws JSONException {
        super(obj);

        // optJSONArray yields null when the key is absent or not an array, leaving the map empty.
        final JSONArray map = obj.optJSONArray("stuffings_map");
        stuffingsMap = new HashMap<>();
        if (null != map) {
            // Pairs are read two at a time: [5, 1, 9, 2] gives {5=1, 9=2}. An odd-length array
            // makes getInt(i+1) throw JSONException, and a repeated key keeps the later value.
            for (int i=0; i<map.length(); i+=2) {
                final long key = map.getLong(i);
                final int value = map.getInt(i+1);
                stuffingsMap.put(key, value);
            }
        }
    }

    public StuffingsMapItem(final StuffingsMapItem other) {
        super(other);
        stuffingsMap = new HashMap<>(other.stuffingsMap);
    }
}
