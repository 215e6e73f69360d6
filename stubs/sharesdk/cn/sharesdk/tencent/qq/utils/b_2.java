// Stands in for a ShareSDK helper under its shrunk name tencent.qq.utils.b_2: a(s, end, start) is
// s.substring(start, s.length() - end), here dropping a trailing comma.
package cn.sharesdk.tencent.qq.utils;

public final class b_2 {
    private b_2() {
    }

    public static String a(String s, int end, int start) {
        return s.substring(start, s.length() - end);
    }
}
