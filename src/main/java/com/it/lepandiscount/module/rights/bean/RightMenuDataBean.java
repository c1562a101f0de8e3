/*
 * Holds a rights item read from JSON with getters only; id stays a string, and any field missing
 * from the response reads back as null.
 */
package com.it.lepandiscount.module.rights.bean;

/**
 * 右侧权益商品；id 拼进详情页链接，topic 为角标文字
 */
public class RightMenuDataBean {
    private String id;
    private String icon;
    private String title;
    private String topic;

    public String getId() {
        return id;
    }

    public String getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getTopic() {
        return topic;
    }
}
