// Stands in for the Alipay SDK's copy of org.json's JSONArray under its shrunk name org.json.alipay.a_2:
// a() is its length, a(i) its i-th value.
package org.json.alipay;

import org.json.JSONArray;

public class a_2 extends JSONArray {
    public int a() {
        return length();
    }

    public Object a(int index) {
        return opt(index);
    }
}
