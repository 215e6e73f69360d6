// Stands in for a ShareSDK helper under its shrunk name framework.a.e_2: a(path) tells whether the file exists.
package cn.sharesdk.framework.a;

import java.io.File;

public final class e_2 {
    private e_2() {
    }

    public static boolean a(String path) {
        return new File(path).exists();
    }
}
