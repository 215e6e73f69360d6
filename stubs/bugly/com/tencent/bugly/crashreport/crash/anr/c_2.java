// Stands in for a Bugly helper under its shrunk name crash.anr.c_2: a(int) is the number as a String.
package com.tencent.bugly.crashreport.crash.anr;

public final class c_2 {
    private c_2() {
    }

    public static String a(int value) {
        return String.valueOf(value);
    }
}
