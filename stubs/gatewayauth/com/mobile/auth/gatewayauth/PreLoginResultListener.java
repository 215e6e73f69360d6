// Stands in for Aliyun number auth's PreLoginResultListener: the outcome of loading the login page ahead of time.
package com.mobile.auth.gatewayauth;

public interface PreLoginResultListener {
    void onTokenSuccess(String vendor);

    void onTokenFailed(String vendor, String ret);
}
