// Stands in for Aliyun number auth's PnsReporter: whether the SDK logs; the stand-in writes no log either way.
package com.mobile.auth.gatewayauth;

public class PnsReporter {
    public void setLoggerEnable(boolean enable) {
    }
}
