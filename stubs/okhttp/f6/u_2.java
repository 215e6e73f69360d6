// Stands in for OkHttp's MediaType under its shrunk name f6.u_2; hands on to okhttp3.MediaType.
package f6;

import okhttp3.MediaType;

public final class u_2 {
    public final MediaType type;

    u_2(MediaType type) {
        this.type = type;
    }

    /** MediaType.get: throws IllegalArgumentException on a malformed content type. */
    public static u_2 b(String string) {
        return new u_2(MediaType.get(string));
    }
}
