// Stands in for OkHttp's Headers (and Headers.Builder as a_2) under the shrunk name f6.r_2; hands on to okhttp3.Headers.
package f6;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Headers;

public final class r_2 {
    public final Headers headers;

    public r_2(a_2 builder) {
        headers = Headers.of(builder.a.toArray(new String[0]));
    }

    public static final class a_2 {
        /** Names and values, alternating. */
        public final List<String> a = new ArrayList<>(20);

        /** Headers.Builder.add: checks the pair, then keeps the name and the trimmed value. */
        public a_2 a(String name, String value) {
            c(name, value);
            a.add(name);
            a.add(value.trim());
            return this;
        }

        /** Throws if the name or value is null or holds characters a header can't carry. */
        public void c(String name, String value) {
            new Headers.Builder().add(name, value);
        }
    }
}
