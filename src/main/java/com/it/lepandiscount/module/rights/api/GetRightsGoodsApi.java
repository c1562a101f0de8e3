/*
 * Supplies the rights menu endpoint path through getApi; the request carries no parameters.
 */
package com.it.lepandiscount.module.rights.api;

import com.hjq.http.config.IRequestApi;

/**
 * 权益菜单：左侧分组，每组带右侧的权益商品
 */
public class GetRightsGoodsApi implements IRequestApi {

    @Override
    public String getApi() {
        return "/mall/rights/goods";
    }
}
