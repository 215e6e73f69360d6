// Stands in for OkHttp's Request (and Request.Builder as a_2) under the shrunk name f6.y_2; hands on to okhttp3.Request.
package f6;

import okhttp3.Request;

public final class y_2 {
    final Request request;

    y_2(Request request) {
        this.request = request;
    }

    public static final class a_2 {
        final Request.Builder builder = new Request.Builder();
        /** The headers the request gets when built. */
        public r_2.a_2 c = new r_2.a_2();

        /** url */
        public a_2 f(String url) {
            builder.url(url);
            return this;
        }

        /** method */
        public a_2 d(String method, z_2 body) {
            builder.method(method, body);
            return this;
        }

        /** headers: replaces the headers with these. */
        public a_2 c(r_2 headers) {
            c = new r_2.a_2();
            for (int i = 0; i < headers.headers.size(); i++) {
                c.a.add(headers.headers.name(i));
                c.a.add(headers.headers.value(i));
            }
            return this;
        }

        /** build */
        public y_2 a() {
            return new y_2(builder.headers(new r_2(c).headers).build());
        }
    }
}
