// Stands in for an R8 outline helper that shrinking left as android.support.v4.media.d_2:
// a(sb, x, y) is sb.append(x).append(y).toString().
package android.support.v4.media;

public final class d_2 {
    private d_2() {
    }

    public static String a(StringBuilder sb, String x, String y) {
        return sb.append(x).append(y).toString();
    }
}
