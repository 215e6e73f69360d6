/*
 * Stores string lists as JSON strings in a private SharedPreferences file, through a lazily
 * created singleton. The singleton is built from the application context, so only that context is
 * held.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地保存的字符串列表（栏目排序），以 JSON 存在 "PrefStore" 中
 */
public class PrefStore {

    public static PrefStore instance;
    public final SharedPreferences prefs;

    public PrefStore(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("PrefStore", Context.MODE_PRIVATE);
    }

    public static synchronized PrefStore getInstance(Context context) {
        if (instance == null) {
            instance = new PrefStore(context);
        }
        return instance;
    }

    public void put(String key, List<String> value) {
        // commit writes synchronously on the calling thread.
        prefs.edit().putString(key, JSON.toJSONString(value)).commit();
    }

    /**
     * 未保存过时为 null
     */
    public Object get(String key) {
        String json = prefs.getString(key, null);
        // Returns a fresh ArrayList<String> typed as Object, so callers have to cast it.
        return json == null ? null : new ArrayList<>(JSON.parseArray(json, String.class));
    }
}
