// Stands in for XUpdate's internal settings holder under its shrunk name b_2: a() is XUpdate.get().
package com.xuexiang.xupdate;

public final class b_2 {
    private b_2() {
    }

    public static XUpdate a() {
        return XUpdate.get();
    }
}
