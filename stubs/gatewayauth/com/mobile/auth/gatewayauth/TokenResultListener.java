// Stands in for Aliyun number auth's TokenResultListener: the outcome of a one-key login step, as TokenRet JSON.
package com.mobile.auth.gatewayauth;

public interface TokenResultListener {
    void onTokenSuccess(String ret);

    void onTokenFailed(String ret);
}
