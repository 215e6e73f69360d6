// Stands in for XUpdate's FileUtils under its shrunk name utils.b_2: f (file exists), c (open it), a (close quietly).
package com.xuexiang.xupdate.utils;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public final class b_2 {
    private b_2() {
    }

    public static boolean f(File file) {
        return file != null && file.exists();
    }

    public static InputStream c(File file) throws FileNotFoundException {
        return new FileInputStream(file);
    }

    public static void a(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
