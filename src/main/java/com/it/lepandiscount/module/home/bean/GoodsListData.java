/*
 * One parsed page of goods from the goods list request.
 */
package com.it.lepandiscount.module.home.bean;

import java.util.List;

/**
 * 商品分页数据，越过最后一页时 records 为空
 */
public class GoodsListData {
    private List<GoodsDataBean> records;

    public List<GoodsDataBean> getRecords() {
        return records;
    }
}
