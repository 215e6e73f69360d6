package app.cache.disk;

import android.os.Environment;

import cn.sharesdk.framework.a.e_2;

import java.io.File;

/**
 * Cache location inside a "Mibenex" folder at the root of external storage.
 */
public class CacheDirectory extends DirProvider {
    public String cacheDir;
    public String baseDir;

    public CacheDirectory(){

        baseDir = Environment.getExternalStorageDirectory().getAbsolutePath()
                + File.separator + "Mibenex";
    }

    @Override
    public String getCacheDir() {
        if (baseDir == null) {
            return null;
        }
        // The path is built once and then reused; an empty string counts as unset and is rebuilt.
        if (cacheDir == null || cacheDir.length() == 0) {
            cacheDir = baseDir + File.separator + "Cache";
            if (cacheDir != null && !e_2.a(cacheDir)) {
                // mkdirs also creates any missing parent folders, so baseDir need not exist yet.
                new File(cacheDir).mkdirs();
            }
        }
        return cacheDir;
    }
}
