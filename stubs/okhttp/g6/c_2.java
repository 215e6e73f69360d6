// Stands in for OkHttp's internal Util under its shrunk name g6.c_2: c(host) is Util.canonicalizeHost.
package g6;

import okhttp3.internal.Util;

public final class c_2 {
    private c_2() {
    }

    /** The host in canonical form, or null when it is not a valid host. */
    public static String c(String host) {
        return Util.canonicalizeHost(host);
    }
}
