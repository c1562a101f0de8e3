// Stand-in for the Taobao authorization extension's callback.
package com.randy.alibcextend.auth;

public interface AuthCallback {
    void onSuccess(String sessionKey, String extra);

    void onError(String code, String msg);
}
