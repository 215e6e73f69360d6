/*
 * A BaseTask that casts its result to a Map and merges it into the map it was given, so later
 * results replace entries with equal keys.
 */
package app.mapdata;

import java.util.Map;

import org.geometerplus.android.fbreader.network.auth.a_2;

import tasks.BaseTask;

public class MapMergeTask extends BaseTask {
    public final Map values;

    public MapMergeTask(
        a_2 auth, String text, Map map)
    {
        super(text);
        values = map;
    }

    @Override
    public void onResult(Object obj)
    {
        values.putAll((Map)obj);
    }
}
