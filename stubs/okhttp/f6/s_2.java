// Stands in for OkHttp's HttpUrl under its shrunk name f6.s_2: its host (d) and the static canonicalize (c).
package f6;

import java.nio.charset.Charset;

import okhttp3.HttpUrl;
import okhttp3.HttpUrlAccess;

public final class s_2 {
    public final String d;

    s_2(HttpUrl url) {
        d = url.host();
    }

    /** HttpUrl.canonicalize: percent-encodes input as the flags say. */
    public static String c(String input, String encodeSet, boolean alreadyEncoded, boolean strict,
            boolean plusIsSpace, boolean asciiOnly, Charset charset) {
        return HttpUrlAccess.canonicalize(input, encodeSet, alreadyEncoded, strict, plusIsSpace, asciiOnly, charset);
    }
}
