// Stands in for XUpdate's PromptEntity: how the update prompt looks (its top image and theme colour).
package com.xuexiang.xupdate.entity;

public class PromptEntity {
    private int topResId;
    private int themeColor;

    public int getTopResId() {
        return topResId;
    }

    public void setTopResId(int topResId) {
        this.topResId = topResId;
    }

    public int getThemeColor() {
        return themeColor;
    }

    public void setThemeColor(int themeColor) {
        this.themeColor = themeColor;
    }
}
