/*
 * Navigation entry that fills its public fields from a fastjson JSONObject through
 * parseJsonObject.
 */
package com.am1105.ryzs.bean;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

public class NavItemBean implements Serializable {
    public int id;
    public int sort;
    public int status;
    public String name;
    public String remarks;
    public String iconImageUrl;
    public String iconSelectImageUrl;

    /**
     * getIntValue returns 0 for a missing or null key, so an absent id, sort or status becomes 0,
     * while getString returns null for a missing text key. A null jsonObject throws.
     */
    public void parseJsonObject(JSONObject jsonObject) {
        id = jsonObject.getIntValue("id");
        sort = jsonObject.getIntValue("sort");
        status = jsonObject.getIntValue("status");
        name = jsonObject.getString("name");
        remarks = jsonObject.getString("remarks");
        iconImageUrl = jsonObject.getString("iconImageUrl");
        iconSelectImageUrl = jsonObject.getString("iconSelectImageUrl");
    }
}
