/*
 * Wraps every response in a code, a message and a typed payload, parsed by Gson in RequestHandler;
 * only code 200 counts as success, and isTokenOutTime tests for 1001.
 */
package com.it.lepandiscount.net.bean;

/**
 * 接口统一返回格式：{"code": 200, "msg": "...", "data": ...}
 */
public class HttpData<T> {

    /**
     * 200 success, 1000 login invalid, 1001 access token expired, others refused.
     */
    private int code;
    private String msg;
    /**
     * The payload type is fixed by the Type handed to Gson; without a data key in the JSON,
     * getData returns null.
     */
    private T data;

    public int getCode() {
        return code;
    }

    /**
     * Read from the JSON key msg, although the getter is named getMessage.
     */
    public String getMessage() {
        return msg;
    }

    public T getData() {
        return data;
    }

    public boolean isRequestSucceed() {
        return code == 200;
    }

    /**
     * Access token expired; TokenRefreshIntercept refreshes it or rewrites the code to 1000.
     */
    public boolean isTokenOutTime() {
        return code == 1001;
    }
}
