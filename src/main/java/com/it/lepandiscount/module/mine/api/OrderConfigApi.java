/*
 * Supplies the order entry configuration path through getApi and carries no request parameters.
 */
package com.it.lepandiscount.module.mine.api;

import com.hjq.http.config.IRequestApi;

/**
 * “我的”页订单入口配置
 */
public class OrderConfigApi implements IRequestApi {

    @Override
    public String getApi() {
        return "/mall/order/config";
    }
}
