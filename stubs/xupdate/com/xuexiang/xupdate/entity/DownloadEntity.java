// Stands in for XUpdate's DownloadEntity: a downloaded apk is valid when its file is there.
package com.xuexiang.xupdate.entity;

import java.io.File;

public class DownloadEntity {
    public boolean isApkFileValid(File file) {
        return file != null && file.isFile();
    }
}
