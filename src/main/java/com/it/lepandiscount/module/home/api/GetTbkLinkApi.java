/*
 * Request for a Taobao promotion link for one item, identified by setGoodsId.
 */
package com.it.lepandiscount.module.home.api;

import com.hjq.http.config.IRequestApi;

/**
 * 获取淘宝推广链接，需要登录并完成淘宝授权
 */
public class GetTbkLinkApi implements IRequestApi {

    private String goodsId;

    public GetTbkLinkApi setGoodsId(String goodsId) {
        this.goodsId = goodsId;
        return this;
    }

    @Override
    public String getApi() {
        return "/mall/rebate/goods/tbk/link";
    }
}
