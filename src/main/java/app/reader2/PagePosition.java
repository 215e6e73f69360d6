/*
 * Serializable reading position made of paragraph, element and character indexes plus a page
 * number and title. It can be ordered with after and stored as JSON through parseJSONObject and
 * the JSON constructor.
 */
package app.reader2;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class PagePosition implements Serializable {
    public int pIndex = 0;
    public int eIndex = 0;
    public int cIndex = 0;
    public int pageNo = 1;
    public String title = "";

    public PagePosition(int pIndex, int eIndex, int cIndex) {
        this.pIndex = pIndex;
        this.eIndex = eIndex;
        this.cIndex = cIndex;
    }

    /**
     * Compares paragraph, then element, then character index; returns true when other lies at or
     * beyond this position, including when they are equal.
     */
    public boolean after(PagePosition other) {
        if (other.pIndex != this.pIndex) {
            return other.pIndex > this.pIndex;
        }
        if (other.eIndex != this.eIndex) {
            return other.eIndex > this.eIndex;
        }
        if (other.cIndex != this.cIndex) {
            return other.cIndex > this.cIndex;
        }
        return true;
    }

    /**
     * Builds the JSON form that the JSONObject constructor reads back, using the same five keys.
     */
    public JSONObject parseJSONObject() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("eIndex", eIndex);
            obj.put("cIndex", cIndex);
            obj.put("pIndex", pIndex);
            obj.put("pageNo", pageNo);
            obj.put("title", title);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * On a missing or mistyped key the JSONException is printed and construction continues; fields
     * read before the failure keep their values and the rest keep the defaults 0, 1 and an empty
     * title.
     */
    public PagePosition(JSONObject obj) {
        try {
            pIndex = obj.getInt("pIndex");
            eIndex = obj.getInt("eIndex");
            cIndex = obj.getInt("cIndex");
            pageNo = obj.getInt("pageNo");
            title = obj.getString("title");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
