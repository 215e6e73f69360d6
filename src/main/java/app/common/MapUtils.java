/*
 * Wraps one key and text pair in a new, mutable raw HashMap.
 */
package app.common;

import java.util.HashMap;

public final class MapUtils {
    public static HashMap singletonMap(String stringID, String stringText) {
        HashMap map = new HashMap();
        map.put(stringID, stringText);
        return map;
    }
}
