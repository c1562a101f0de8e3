/*
 * Holds one group of the rights menu, filled by JSON parsing; getGoodsLists returns the parsed
 * list itself, or null when the key is absent.
 */
package com.it.lepandiscount.module.rights.bean;

import java.util.List;

/**
 * 左侧菜单一项，goodsLists 是选中时右侧显示的商品
 */
public class LeftMenuDataBean {
    private String title;
    private List<RightMenuDataBean> goodsLists;

    public String getTitle() {
        return title;
    }

    public List<RightMenuDataBean> getGoodsLists() {
        return goodsLists;
    }
}
