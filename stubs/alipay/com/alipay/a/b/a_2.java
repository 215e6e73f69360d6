// Stands in for a type helper of the Alipay SDK under its shrunk name com.alipay.a.b.a_2: a(type) is the raw class
// of a type.
package com.alipay.a.b;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public final class a_2 {
    private a_2() {
    }

    public static Class<?> a(Type type) {
        if (type instanceof ParameterizedType) {
            return a(((ParameterizedType) type).getRawType());
        }
        return (Class<?>) type;
    }
}
