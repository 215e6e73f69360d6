// Stands in for OkHttp's Response under its shrunk name f6.a0_2: code (c), message (d_4) and body (g) of a real okhttp3.Response.
package f6;

import okhttp3.Response;

public final class a0_2 {
    public final int c;
    public final String d_4;
    public final b0_2 g;

    a0_2(Response response) {
        c = response.code();
        d_4 = response.message();
        g = response.body() == null ? null : new b0_2(response.body());
    }
}
