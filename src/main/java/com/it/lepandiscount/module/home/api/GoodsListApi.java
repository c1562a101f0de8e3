/*
 * Request for one page of rebate goods. setPlatform picks the platform and setCurrent picks the
 * page.
 */
package com.it.lepandiscount.module.home.api;

import com.hjq.http.config.IRequestApi;

/**
 * 返利商品分页列表
 */
public class GoodsListApi implements IRequestApi {

    /**
     * 平台，1 为淘宝
     */
    private int platform;
    /**
     * Page number, starting at 1.
     */
    private int current;

    /**
     * Each setter returns this, so page and platform can be set in one chain.
     */
    public GoodsListApi setPlatform(int platform) {
        this.platform = platform;
        return this;
    }

    public GoodsListApi setCurrent(int current) {
        this.current = current;
        return this;
    }

    @Override
    public String getApi() {
        return "/mall/rebate/goods/list";
    }
}
