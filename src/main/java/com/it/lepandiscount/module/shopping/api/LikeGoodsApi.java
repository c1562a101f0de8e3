/*
 * Describes the request for one page of "like" goods at /mall/rebate/goods/like. It carries the
 * page number, a page size of 20 unless changed, and three device fields, each set through a
 * chained setter that returns this same object.
 */
package com.it.lepandiscount.module.shopping.api;

import com.hjq.http.config.IRequestApi;

public class LikeGoodsApi implements IRequestApi {

    private int current;
    private int size = 20;
    private String deviceValue;
    private String deviceEncrypt;
    private String deviceType;

    public LikeGoodsApi setSize(int size) {
        this.size = size;
        return this;
    }

    public LikeGoodsApi setCurrent(int current) {
        this.current = current;
        return this;
    }

    public LikeGoodsApi setDeviceValue(String deviceValue) {
        this.deviceValue = deviceValue;
        return this;
    }

    public LikeGoodsApi setDeviceEncrypt(String deviceEncrypt) {
        this.deviceEncrypt = deviceEncrypt;
        return this;
    }

    public LikeGoodsApi setDeviceType(String deviceType) {
        this.deviceType = deviceType;
        return this;
    }

    @Override
    public String getApi() {
        return "/mall/rebate/goods/like";
    }

}
