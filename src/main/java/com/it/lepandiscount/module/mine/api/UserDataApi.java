/*
 * Names the current user endpoint and models its payload in UserData. UserData has getters only,
 * so its private fields are filled by JSON parsing (Gson reads private fields directly) and never
 * by app code.
 */
package com.it.lepandiscount.module.mine.api;

import com.hjq.http.config.IRequestApi;

/**
 * 当前用户信息，需要登录
 */
public class UserDataApi implements IRequestApi {

    @Override
    public String getApi() {
        return "/user/info";
    }

    public static class UserData {
        private String phone;
        private String avatar;
        private String nickname;
        /**
         * A vip key missing from the JSON leaves this false, and missing text fields read back as
         * null.
         */
        private boolean vip;

        public String getPhone() {
            return phone;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getNickname() {
            return nickname;
        }

        public boolean isVip() {
            return vip;
        }
    }
}
