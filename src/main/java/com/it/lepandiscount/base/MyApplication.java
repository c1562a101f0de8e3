/*
 * Runs once per process before any screen. It sets the static instance, starts MMKV, utilcode and
 * ARouter, builds the OkHttp client EasyHttp sends through, and restores the saved login. Screens
 * read and replace the login and the user data through the accessors. The header hook reads the
 * login on every request, so a login stored with setLoginBackData applies from the next call
 * onward.
 */
package com.it.lepandiscount.base;

import android.app.Application;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.Utils;
import com.google.gson.JsonParseException;
import com.hjq.gson.factory.GsonFactory;
import com.hjq.http.EasyConfig;
import com.it.lepandiscount.module.common.api.LoginDataApi;
import com.it.lepandiscount.module.mine.api.UserDataApi;
import com.it.lepandiscount.net.RequestHandler;
import com.it.lepandiscount.net.RequestServer;
import com.it.lepandiscount.net.intercept.TokenRefreshIntercept;
import com.tencent.mmkv.MMKV;

import okhttp3.OkHttpClient;

/**
 * 应用入口：初始化各组件，并保存当前的登录数据和用户数据。
 */
public class MyApplication extends Application {

    /**
     * Set at the start of onCreate and never cleared.
     */
    private static MyApplication instance;

    /**
     * Current login; null means logged out. Read on OkHttp threads too, hence volatile.
     */
    private volatile LoginDataApi.LoginBackData loginBackData;
    /**
     * Held in memory only. onCreate restores the login but never the user data.
     */
    private volatile UserDataApi.UserData userData;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first: TokenRefreshIntercept's field initialiser calls getInstance().
        instance = this;

        // Must run before any MMKV store is opened, including the one read at the end of onCreate.
        MMKV.initialize(this);
        // Library manifest providers don't run here, so utilcode is initialised by hand.
        Utils.init(this);
        ARouter.init(this);

        // The interceptor sits on the OkHttp client itself, so it sees every request EasyHttp
        // sends.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(new TokenRefreshIntercept())
                .build();
        EasyConfig.with(okHttpClient)
                .setServer(new RequestServer())
                .setHandler(new RequestHandler())
                // 登录后每个请求都带上 access token
                .setInterceptor((api, headers) -> {
                    // Read once into a local, so the null check and the header use the same object
                    // even if another thread swaps the login in between.
                    LoginDataApi.LoginBackData login = loginBackData;
                    if (login != null && login.getAccessToken() != null) {
                        headers.put("X-ACCESS-TOKEN", login.getAccessToken());
                    }
                })
                .into();

        // 恢复上次保存的登录信息
        String loginJson = MMKV.mmkvWithID(getPackageName()).getString("login_token", "");
        // A missing or empty entry leaves the app logged out.
        if (!TextUtils.isEmpty(loginJson)) {
            try {
                loginBackData = GsonFactory.getSingletonGson().fromJson(loginJson, LoginDataApi.LoginBackData.class);
            } catch (JsonParseException e) {
                // Unreadable JSON also leaves the app logged out, instead of crashing at start-up.
                loginBackData = null;
            }
        }
    }

    public LoginDataApi.LoginBackData getLoginBackData() {
        return loginBackData;
    }

    public void setLoginBackData(LoginDataApi.LoginBackData loginBackData) {
        this.loginBackData = loginBackData;
    }

    public UserDataApi.UserData getUserData() {
        return userData;
    }

    public void setUserData(UserDataApi.UserData userData) {
        this.userData = userData;
    }
}
