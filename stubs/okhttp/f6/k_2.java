// Stands in for OkHttp's CookieJar under its shrunk name f6.k_2: a real CookieJar whose load (a) and save (b) take the shrunk types.
package f6;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public interface k_2 extends CookieJar {
    List<j_2> a(s_2 url);

    void b(s_2 url, List<j_2> cookies);

    @Override
    default List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> cookies = new ArrayList<>();
        for (j_2 cookie : a(new s_2(url))) {
            cookies.add(cookie.cookie);
        }
        return cookies;
    }

    @Override
    default void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        List<j_2> saved = new ArrayList<>();
        for (Cookie cookie : cookies) {
            saved.add(new j_2(cookie));
        }
        b(new s_2(url), saved);
    }
}
