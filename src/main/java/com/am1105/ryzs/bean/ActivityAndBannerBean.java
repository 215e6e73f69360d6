/*
 * Serializable holder that pairs an integer target kind with a string target path, both as public
 * fields.
 */
package com.am1105.ryzs.bean;

import java.io.Serializable;

public class ActivityAndBannerBean implements Serializable {
    public int targetType;
    public String targetPath;
}
