// Stands in for XUpdate's global settings. a: the application; b: check by GET (else POST); c: check on Wi-Fi only;
// d: automatic mode (the app sets it off; the stand-in always prompts); e: the app's http service, i, j, k: the
// app's file encryptor, install listener and failure listener, which the app keeps here but the stand-in doesn't
// need (it makes its version request itself with OkHttp).
package com.xuexiang.xupdate;

import android.app.Application;

public final class XUpdate {
    private static final XUpdate INSTANCE = new XUpdate();

    public Application a;
    public boolean b = true;
    public boolean c;
    public boolean d;
    public Object e;
    public Object i;
    public Object j;
    public Object k;

    private XUpdate() {
    }

    public static XUpdate get() {
        return INSTANCE;
    }
}
