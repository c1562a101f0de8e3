/*
 * Request for a Pinduoduo promotion link for one item, identified by setGoodsId.
 */
package com.it.lepandiscount.module.home.api;

import com.hjq.http.config.IRequestApi;

/**
 * 获取拼多多推广链接，需要登录
 */
public class GetPddLinkApi implements IRequestApi {

    private String goodsId;

    public GetPddLinkApi setGoodsId(String goodsId) {
        this.goodsId = goodsId;
        return this;
    }

    @Override
    public String getApi() {
        return "/mall/rebate/goods/pdd/link";
    }
}
