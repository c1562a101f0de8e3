/*
 * Checks each HTTP response for an expired login and, when it finds one, refreshes the token and
 * sends the request again. The interceptor reads the whole body as text and parses it into
 * HttpData. If the token has expired, the synchronized refreshToken posts the saved refresh token
 * on its own client. On success it stores the new login in MyApplication and in MMKV, and the
 * request is retried with the new X-ACCESS-TOKEN header. On failure the first "code":1001 in the
 * body becomes 1000. Every other readable body is rebuilt from the text and passed on.
 */
package com.it.lepandiscount.net.intercept;

import android.util.Log;

import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.hjq.gson.factory.GsonFactory;
import com.it.lepandiscount.base.MyApplication;
import com.it.lepandiscount.module.common.api.LoginDataApi;
import com.it.lepandiscount.net.HttpConfig;
import com.it.lepandiscount.net.bean.HttpData;
import com.tencent.mmkv.MMKV;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登陆失效，重新请求
 */

public class TokenRefreshIntercept implements Interceptor {
    /**
     * Key-value store named after the package; refreshToken reads and writes the saved login under
     * "login_token".
     */
    private MMKV mmkv = MMKV.mmkvWithID(MyApplication.getInstance().getPackageName());
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // The request goes on first, and all later checks work on the response it returns.
        Response response = chain.proceed(request);

        try {

            Response.Builder builder = response.newBuilder();
            // The copy shares the original's body, so reading it below uses up the original too.
            // That is why each path after the read rebuilds the body.
            Response clone = builder.build();
            ResponseBody body = clone.body();

            if (body != null) {
                MediaType mediaType = body.contentType();
                if (mediaType != null) {
                    //注意：强行将响应内容转换为JsonObject对象，如果结构不是json格式（如网关的错误页）则原样返回
                    String resp = body.string();
                    HttpData<Object> httpData;
                    try {
                        httpData = GsonFactory.getSingletonGson().fromJson(resp, new TypeToken<HttpData<Object>>() {
                        }.getType());
                    } catch (JsonParseException e) {
                        // A body that isn't JSON leaves httpData null, and the text is passed on
                        // unchanged at 200.
                        httpData = null;
                    }

                    if (httpData != null && httpData.isTokenOutTime()) {
                        Log.e("ZYN","token timeout refresh");
                        boolean relogin= refreshToken();
                        //重新发送请求

                        if (relogin){
                            //如果已经重新登陆成功，以最新token重新发起请求
                            request = chain.request().newBuilder()
                                    .header("X-ACCESS-TOKEN", MyApplication.getInstance().getLoginBackData().getAccessToken())
                                    .build();
                            // The retried response is returned as is, so a second expiry on it is
                            // not refreshed again here.
                            return chain.proceed(request);
                        }else {
                            //replace token error code (the code field only)
                            resp = resp.replaceFirst("\"code\"\\s*:\\s*1001", "\"code\":1000");
                            body = ResponseBody.create(mediaType, resp);
                            return response.newBuilder().body(body).build();
                        }

                    }
                    //响应体已被读取，用原内容重建响应体
                    body = ResponseBody.create(mediaType, resp);
                    return response.newBuilder().body(body).build();

                }
            }

        } catch (IOException e) {
            e.printStackTrace();
            // The body is already partly read: fail the call rather than hand it on.
            throw e;
        }
        // Reached only when the body or its content type is null; the response is returned unread.
        return response;
    }

    /**
     * Because the method is synchronized, calls that expire at the same time wait in turn. A call
     * arriving 1200 ms after a refresh gets 1200 < 3000 and returns true without a new request.
     */
    private synchronized boolean refreshToken() {

                  // The login in memory is used first; only if it is null is the saved JSON
                  // restored from MMKV.
                  LoginDataApi.LoginBackData newLoginBackData = MyApplication.getInstance().getLoginBackData();
            if (newLoginBackData == null) {
                String loginJson=mmkv.getString("login_token","");
                newLoginBackData=GsonFactory.getSingletonGson().fromJson(loginJson,LoginDataApi.LoginBackData.class);
                // 本地没有保存的登录信息，无法刷新
                if (newLoginBackData == null) {
                    return false;
                }
            }else {

                // The 3-second window applies only to the login held in memory.
                if (System.currentTimeMillis() - newLoginBackData.getLastRefreshTime() <3000){
                    Log.e("ZYN", "refresh 刚刷新");
                    return true;
                }
            }

            // A separate client with a 5-second read timeout, so the refresh call does not pass
            // back through this interceptor.
            OkHttpClient client = new OkHttpClient.Builder()
                    .readTimeout(5, TimeUnit.SECONDS)
                    .build();
            MediaType mediaType = MediaType.parse("application/json;charset=utf-8");
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("refreshToken", newLoginBackData.getRefreshToken());
                Log.e("ZYN", "refresh token");
                jsonObject.put("client", 1);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            RequestBody body = RequestBody.create(mediaType, String.valueOf(jsonObject));
            Request request = new Request.Builder()
                    .url(HttpConfig.API_URL + "/user/login/token")
                    .post(body)
                    .build();
            Call call = client.newCall(request);
            try {
                // This blocks the thread of the intercepted call until the refresh returns.
                Response response = call.execute();
                HttpData<LoginDataApi.LoginBackData> loginResult = GsonFactory.getSingletonGson().fromJson(response.body().string(), new TypeToken<HttpData<LoginDataApi.LoginBackData>>() {}.getType());
                Log.e("ZYN", "refresh======" + loginResult.isRequestSucceed());
                if (loginResult.isRequestSucceed()) {
                    MyApplication.getInstance().setLoginBackData(loginResult.getData());
                    // The login is saved before the timestamp below is set, so the saved copy is
                    // written before the time is stamped.
                    mmkv.putString("login_token", GsonFactory.getSingletonGson().toJson(loginResult.getData()));
                    MyApplication.getInstance().getLoginBackData().setLastRefreshTime(System.currentTimeMillis());
                    return true;
                }
            } catch (IOException | JsonParseException e) {
                e.printStackTrace();
            }
        // A network error, a parse error or a failed result all return false, which makes the
        // interceptor rewrite the code.
        return false;
    }

}
