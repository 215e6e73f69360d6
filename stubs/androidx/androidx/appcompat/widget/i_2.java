// Stands in for appcompat's copy of ObjectsCompat under its shrunk name i_2; hands on to androidx.core.util.ObjectsCompat.
package androidx.appcompat.widget;

import androidx.core.util.ObjectsCompat;

public final class i_2 {
    private i_2() {
    }

    /** equals, null-safe */
    public static boolean g(Object a, Object b) {
        return ObjectsCompat.equals(a, b);
    }

    /** hashCode, 0 for null */
    public static int m(Object o) {
        return ObjectsCompat.hashCode(o);
    }
}
