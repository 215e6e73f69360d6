package com.am1105.ryzs.bean;

import java.io.Serializable;

/**
 * The newest app version as the version check reports it. updateForce picks how often the update
 * prompt shows: 0 every check, 1 once a day, otherwise once per version.
 */
public class VersionBean implements Serializable {

    public String versionName;
    public int updateForce;
    public String updateContent;
    public String downloadUrl;
}
