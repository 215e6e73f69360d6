/*
 * Reads reader settings from two separate stores: the in-memory settings map, keyed by the decimal
 * string of an int id, and the private SharedPreferences file ReaderSetting, keyed the same way.
 */
package app.storage;

import android.content.Context;

import java.util.HashMap;

/** Manage reading configuration options. */
public final class ReaderConfig {
    /** Singleton design pattern */
    public static ReaderConfig instance = null;
    /** Setting hash table */
    public HashMap<String, String> settings = new HashMap<String, String>();

    public String getStringSetting() {
        // Always reads id 14, so it returns the raw text stored under key "14", or an empty string
        // when that key is absent.
        int idx = 14;
        // 直接返回原字符串，不转换为 int
        try {
            String v = this.settings.get(Integer.toString(idx));
            if(v != null) return v;
            else return "";
        } catch (Exception e) {
            System.out.println("error\n" + e.getMessage());
        }
        return "";
    }

    /** BOOLPREF  */
    public final boolean getBooleanPref(Context context,int key,boolean def) {
        return context.getSharedPreferences("ReaderSetting", Context.MODE_PRIVATE).getBoolean(Integer.toString(key), def);
    }

    public int getIntSetting(int key) {
        String v = null;
        try {
            v = this.settings.get(Integer.toString(key));
            // -1 comes back both for an absent key and for text that does not parse, such as
            // "abc".
            if (v == null)
                return -1;
            return Integer.parseInt(v);
        } catch (Exception e) {
            e.getMessage();
        }
        return -1;
    }

    /** INTPREF */
    public final int getIntPref(Context context,int key, int def) {
        return context.getSharedPreferences("ReaderSetting", Context.MODE_PRIVATE).getInt(Integer.toString(key), def);
    }
}
