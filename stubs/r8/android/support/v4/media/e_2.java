// Stands in for an R8 outline helper that shrinking left as android.support.v4.media.e_2: a(s) is new StringBuilder(s).
package android.support.v4.media;

public final class e_2 {
    private e_2() {
    }

    public static StringBuilder a(String s) {
        return new StringBuilder(s);
    }
}
