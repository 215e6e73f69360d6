// Stands in for XUpdate's ApkInstallUtils under its shrunk name utils.a_2: b(context, apk) asks the system
// installer to install the apk, through the app's update FileProvider.
package com.xuexiang.xupdate.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;

public final class a_2 {
    private a_2() {
    }

    public static boolean b(Context context, File apk) throws IOException {
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".updateFileProvider", apk.getCanonicalFile());
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
