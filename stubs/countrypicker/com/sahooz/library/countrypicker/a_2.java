// Stand-in for the CountryPicker library's Country (shrunk to com.sahooz.library.countrypicker.a_2):
// a country or region with its calling code a; c(Context) loads the list PickActivity shows, b(String)
// reads back the pick it returns.
package com.sahooz.library.countrypicker;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class a_2 {
    private static final String COUNTRIES = "[{\"code\":86,\"name\":\"中国\",\"locale\":\"CN\"},"
            + "{\"code\":852,\"name\":\"中国香港\",\"locale\":\"HK\"},"
            + "{\"code\":853,\"name\":\"中国澳门\",\"locale\":\"MO\"},"
            + "{\"code\":886,\"name\":\"中国台湾\",\"locale\":\"TW\"},"
            + "{\"code\":1,\"name\":\"美国\",\"locale\":\"US\"},"
            + "{\"code\":1,\"name\":\"加拿大\",\"locale\":\"CA\"},"
            + "{\"code\":44,\"name\":\"英国\",\"locale\":\"GB\"},"
            + "{\"code\":81,\"name\":\"日本\",\"locale\":\"JP\"},"
            + "{\"code\":82,\"name\":\"韩国\",\"locale\":\"KR\"},"
            + "{\"code\":65,\"name\":\"新加坡\",\"locale\":\"SG\"},"
            + "{\"code\":61,\"name\":\"澳大利亚\",\"locale\":\"AU\"}]";

    static final List<a_2> countries = new ArrayList<>();

    /** Calling code, e.g. 86. */
    public final int a;
    final String name;
    final String locale;

    a_2(int code, String name, String locale) {
        this.a = code;
        this.name = name;
        this.locale = locale;
    }

    /** Loads the country list. */
    public static void c(Context context) throws IOException, JSONException {
        JSONArray array = new JSONArray(COUNTRIES);
        countries.clear();
        for (int i = 0; i < array.length(); i++) {
            countries.add(fromJson(array.getJSONObject(i)));
        }
    }

    /** Reads a country from the JSON PickActivity returns; null when it can't be read. */
    public static a_2 b(String json) {
        try {
            return fromJson(new JSONObject(json));
        } catch (JSONException e) {
            return null;
        }
    }

    private static a_2 fromJson(JSONObject object) throws JSONException {
        return new a_2(object.getInt("code"), object.getString("name"), object.optString("locale"));
    }

    String toJson() {
        try {
            return new JSONObject().put("code", a).put("name", name).put("locale", locale).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
