// Part of the stand-in for OkHttp's HttpUrl under its shrunk name f6.s_2: opens the package-private HttpUrl.canonicalize to it.
package okhttp3;

import java.nio.charset.Charset;

public final class HttpUrlAccess {
    private HttpUrlAccess() {
    }

    public static String canonicalize(String input, String encodeSet, boolean alreadyEncoded, boolean strict,
            boolean plusIsSpace, boolean asciiOnly, Charset charset) {
        return HttpUrl.canonicalize(input, encodeSet, alreadyEncoded, strict, plusIsSpace, asciiOnly, charset);
    }
}
