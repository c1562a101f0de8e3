/*
 * Turns each raw HTTP response into the HttpData the caller asked for, or into an exception for
 * the request library's failure path. requestSucceed reads the whole body as text, parses it with
 * the shared Gson into the requested type, and returns it only for code 200. Code 1000 first
 * clears the in-memory login and user data and the stored login_token, then throws TokenException.
 * requestFail maps network errors to short readable messages.
 */
package com.it.lepandiscount.net;

import com.google.gson.JsonParseException;
import com.hjq.gson.factory.GsonFactory;
import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestHandler;
import com.hjq.http.exception.TokenException;
import com.it.lepandiscount.base.MyApplication;
import com.it.lepandiscount.net.bean.HttpData;
import com.tencent.mmkv.MMKV;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.SocketTimeoutException;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 请求结果处理：把响应解析成监听器要的 HttpData，只有 code 200 才算成功。
 */
public class RequestHandler implements IRequestHandler {

    @Override
    public Object requestSucceed(IRequestApi api, Response response, Type type) throws Exception {
        ResponseBody body = response.body();
        // A missing body becomes an empty string, which Gson parses to null, so that case ends in
        // the null check below.
        String text = body != null ? body.string() : "";
        HttpData<?> httpData;
        try {
            // The result is assigned to HttpData, so type must describe HttpData or a subclass;
            // JSON that doesn't fit it is rewrapped with a readable message and the parse error
            // kept as cause.
            httpData = GsonFactory.getSingletonGson().fromJson(text, type);
        } catch (JsonParseException e) {
            throw new Exception("数据解析异常", e);
        }
        if (httpData == null) {
            throw new Exception("数据解析异常");
        }
        if (httpData.isRequestSucceed()) {
            return httpData;
        }
        // 1000: not logged in or the login could not be refreshed; the local login ends too
        if (httpData.getCode() == 1000) {
            MyApplication.getInstance().setLoginBackData(null);
            MyApplication.getInstance().setUserData(null);
            MMKV.mmkvWithID(MyApplication.getInstance().getPackageName()).remove("login_token");
            throw new TokenException(httpData.getMessage());
        }
        // Any other non-200 code surfaces the server's msg as the exception message; a null msg
        // gives a null message.
        throw new Exception(httpData.getMessage());
    }

    @Override
    public Exception requestFail(IRequestApi api, Exception e) {
        // This check must come first: SocketTimeoutException is itself an IOException and would
        // otherwise get the connection-failure message.
        if (e instanceof SocketTimeoutException) {
            return new Exception("网络请求超时", e);
        }
        if (e instanceof IOException) {
            return new Exception("网络连接失败", e);
        }
        // Other failures pass through unchanged with their own message.
        return e;
    }
}
