/*
 * Lists a directory on each available external storage volume, using the root of primary external
 * storage in place of the app's own directory there.
 */
package app.pool2;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;

public class StorageUtils
{

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static File[] getStorageDirs(Context context)
    {
        File primaryExternalStorage = context.getExternalFilesDir(null);
        File[] externalFilesDirs = context.getExternalFilesDirs(null);

        ArrayList<File> finalList = new ArrayList<>(Math.max(externalFilesDirs.length, 1));

        if (primaryExternalStorage != null)
        {
            for (File file : externalFilesDirs)
            {
                // Entries are null for volumes that are not currently available, so they are
                // skipped.
                if (file != null)
                {
                    if (file.getAbsolutePath().equals(primaryExternalStorage.getAbsolutePath()))
                        finalList.add(Environment.getExternalStorageDirectory());
                    else
                        finalList.add(file);
                }
            }
        }

        // When nothing was added, including when the primary app directory is null, the primary
        // external storage root is returned alone.
        if (finalList.size() < 1)
            finalList.add(Environment.getExternalStorageDirectory());

        return finalList.toArray(new File[]{});
    }

}
