// Stands in for Glide's entry point under its shrunk name b_2: g(Context) and f(View) hand on to Glide.with,
// and the RequestManager they give builds h_2 requests (h = asDrawable, k = load of a URL).
package com.bumptech.glide;

import android.content.Context;
import android.view.View;

public final class b_2 {
    final RequestManager manager;

    b_2(RequestManager manager) {
        this.manager = manager;
    }

    public static b_2 g(Context context) {
        return new b_2(Glide.with(context));
    }

    public static b_2 f(View view) {
        return new b_2(Glide.with(view));
    }

    public h_2 h() {
        return new h_2(manager);
    }

    public h_2 k(String url) {
        return (h_2) h().load(url);
    }
}
