/*
 * Holds one order entry parsed from JSON; with getters only, any field missing from the response
 * reads back as null.
 */
package com.it.lepandiscount.module.mine.bean;

/**
 * 订单入口：图标、标题、点击打开的链接
 */
public class OrderTypeDataBean {
    private String icon;
    private String title;
    private String link;

    public String getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }
}
