/*
 * Request that sends the session key from Taobao authorisation to the user's account.
 */
package com.it.lepandiscount.module.home.api;

import com.hjq.http.config.IRequestApi;

/**
 * 上传淘宝授权得到的 session key（POST）
 */
public class TbTokenAccessApi implements IRequestApi {

    private String sessionKey;

    public TbTokenAccessApi setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
        return this;
    }

    @Override
    public String getApi() {
        return "/user/tb/token";
    }
}
