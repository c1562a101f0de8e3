/*
 * Login request that carries phone and password, plus the login answer the rest of the app shares.
 * MyApplication holds the answer in memory, LoginActivity saves it, and its access token goes into
 * the X-ACCESS-TOKEN header.
 */
package com.it.lepandiscount.module.common.api;

import com.hjq.http.config.IRequestApi;

/**
 * 手机号密码登录（POST）
 */
public class LoginDataApi implements IRequestApi {

    /**
     * Sent as the request fields with no checks here. Empty strings go out as they are.
     */
    private String phone;
    private String password;

    public LoginDataApi setPhone(String phone) {
        this.phone = phone;
        return this;
    }

    public LoginDataApi setPassword(String password) {
        this.password = password;
        return this;
    }

    @Override
    public String getApi() {
        return "/user/login";
    }

    /**
     * Login answer, also saved as JSON under "login_token" and replaced by each token refresh.
     */
    public static class LoginBackData {
        private String accessToken;
        private String refreshToken;
        /**
         * Time of the last refresh in ms; TokenRefreshIntercept reuses a token refreshed within 3 s.
         */
        private long lastRefreshTime;

        public String getAccessToken() {
            return accessToken;
        }

        public String getRefreshToken() {
            return refreshToken;
        }

        public long getLastRefreshTime() {
            return lastRefreshTime;
        }

        /**
         * The only setter. The two tokens come only from parsed JSON.
         */
        public void setLastRefreshTime(long lastRefreshTime) {
            this.lastRefreshTime = lastRefreshTime;
        }
    }
}
