/*
 * Flattens either a book detail or a theme into one purchasable-item shape. parseRes copies fields
 * from a book detail and sets type 0. parseTheme copies fields from a theme plus a caller-supplied
 * tag string and sets type 1. isResType reports which of the two parse methods ran last.
 */
package com.am1105.ryzs.bean;

import app.model.BookDetailResponse;

import java.io.Serializable;

public class BuyItemData implements Serializable {
    public Integer id;
    public String imageUrl;
    public String name;
    public String labelNames;
    public int normalPrice;
    public int vipPrice;
    /**
     * Private, and set only by the two parse methods. A new instance reads as 0, so isResType
     * returns true before any parse call.
     */
    private int type;

    public boolean isResType() {
        return type == 0;
    }

    public void parseRes(BookDetailResponse.BookDetail resourceDTO) {
        id = resourceDTO.getId();
        imageUrl = resourceDTO.getImageUrl();
        name = resourceDTO.getName();
        labelNames = resourceDTO.labelNames;
        normalPrice = resourceDTO.getNormalPrice();
        vipPrice = resourceDTO.getVipPrice();
        type = 0;
    }

    /**
     * labelNames comes from the tagList argument, not from the theme object.
     */
    public void parseTheme(ThemeBean.Theme theme, String tagList) {
        id = theme.getId();
        imageUrl = theme.getImageUrl();
        name = theme.getName();
        labelNames = tagList;
        normalPrice = theme.getNormalPrice();
        vipPrice = theme.getVipPrice();
        type = 1;
    }
}
