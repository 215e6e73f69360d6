// Stands in for OkHttp's OkHttpClient (and its Builder as b_2) under the shrunk name f6.v_2; hands on to okhttp3.OkHttpClient.
package f6;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public final class v_2 implements d_2.a_2 {
    public final OkHttpClient client;

    public v_2(b_2 builder) {
        if (builder.i != null) {
            builder.builder.cookieJar(builder.i);
        }
        client = builder.builder.build();
    }

    @Override
    public x_2 a(y_2 request) {
        return new x_2(client.newCall(request.request));
    }

    public static final class b_2 {
        final OkHttpClient.Builder builder = new OkHttpClient.Builder();
        public k_2 i;

        /** connectTimeout */
        public b_2 a(long timeout, TimeUnit unit) {
            builder.connectTimeout(timeout, unit);
            return this;
        }

        /** readTimeout */
        public b_2 c(long timeout, TimeUnit unit) {
            builder.readTimeout(timeout, unit);
            return this;
        }

        /** writeTimeout */
        public b_2 d(long timeout, TimeUnit unit) {
            builder.writeTimeout(timeout, unit);
            return this;
        }
    }
}
