package com.am1105.ryzs.bean;

import java.io.Serializable;

/**
 * An AR resource to download and open: the book id, the resource package URL and the book name.
 */
public class ZhiShiItemBean implements Serializable {

    public int id;
    public String androidResourceUrl;
    public String resName;

    /**
     * cover is accepted for the callers' sake; nothing reads it back.
     */
    public ZhiShiItemBean(int id, String androidResourceUrl, String resName, String cover) {
        this.id = id;
        this.androidResourceUrl = androidResourceUrl;
        this.resName = resName;
    }
}
