// Stands in for an Aliyun push helper under its shrunk name push.a.c_2: a(k1, v1, k2, v2) is a map of two entries.
package com.alibaba.sdk.android.push.a;

import java.util.HashMap;

public final class c_2 {
    private c_2() {
    }

    public static <K, V> HashMap<K, V> a(K key1, V value1, K key2, V value2) {
        HashMap<K, V> map = new HashMap<>();
        map.put(key1, value1);
        map.put(key2, value2);
        return map;
    }
}
