// Stands in for OkHttp's Cookie (and Cookie.Builder as a_2) under the shrunk name f6.j_2; hands on to okhttp3.Cookie.
package f6;

import okhttp3.Cookie;

public final class j_2 {
    /** Name and value. */
    public final String a;
    public final String b;
    final Cookie cookie;

    public j_2(a_2 builder) {
        Cookie.Builder real = builder.d ? new Cookie.Builder().hostOnlyDomain(builder.c) : new Cookie.Builder().domain(builder.c);
        this.cookie = real.name(builder.a).value(builder.b).build();
        this.a = cookie.name();
        this.b = cookie.value();
    }

    j_2(Cookie cookie) {
        this.cookie = cookie;
        this.a = cookie.name();
        this.b = cookie.value();
    }

    public static final class a_2 {
        /** Name, value, domain, and whether the cookie is for that host only. */
        public String a;
        public String b;
        public String c;
        public boolean d;
    }
}
