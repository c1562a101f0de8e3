/*
 * One goods item as parsed from the goods list, with every price and date kept as text. It travels
 * between screens as a Parcel: writeToParcel and the Parcel constructor handle the ten fields in
 * the same order, with the image list written as a string list. Apart from the image list, values
 * can only come from parsing or from a Parcel.
 */
package com.it.lepandiscount.module.home.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 商品数据，金额都是文本；优惠券和返利字段可能为空。Parcelable 以便传给详情页。
 */
public class GoodsDataBean implements Parcelable {
    private String itemId;
    private String title;
    /**
     * 主图
     */
    private String pictUrl;
    /**
     * 轮播图，可能为空
     */
    private List<String> smallImages;
    /**
     * 到手价
     */
    private String lwzkPrice;
    /**
     * 原价（划线价）
     */
    private String zkFinalPrice;
    private String rebateMoney;
    private String couponAmount;
    private String couponStartTime;
    private String couponEndTime;

    public GoodsDataBean() {
    }

    /**
     * The order here must match writeToParcel exactly. A mismatch puts each value into the wrong
     * field without any error.
     */
    protected GoodsDataBean(Parcel in) {
        itemId = in.readString();
        title = in.readString();
        pictUrl = in.readString();
        // Pairs with writeStringList below. A null list comes back as null, not as an empty list.
        smallImages = in.createStringArrayList();
        lwzkPrice = in.readString();
        zkFinalPrice = in.readString();
        rebateMoney = in.readString();
        couponAmount = in.readString();
        couponStartTime = in.readString();
        couponEndTime = in.readString();
    }

    /**
     * Looked up by name when Android rebuilds the item, for example from an intent extra.
     */
    public static final Creator<GoodsDataBean> CREATOR = new Creator<GoodsDataBean>() {
        @Override
        public GoodsDataBean createFromParcel(Parcel in) {
            return new GoodsDataBean(in);
        }

        @Override
        public GoodsDataBean[] newArray(int size) {
            return new GoodsDataBean[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(itemId);
        dest.writeString(title);
        dest.writeString(pictUrl);
        dest.writeStringList(smallImages);
        dest.writeString(lwzkPrice);
        dest.writeString(zkFinalPrice);
        dest.writeString(rebateMoney);
        dest.writeString(couponAmount);
        dest.writeString(couponStartTime);
        dest.writeString(couponEndTime);
    }

    public String getItemId() {
        return itemId;
    }

    public String getTitle() {
        return title;
    }

    public String getPictUrl() {
        return pictUrl;
    }

    public List<String> getSmallImages() {
        return smallImages;
    }

    /**
     * The only setter, so the image list is the one field that can be changed after parsing.
     */
    public void setSmallImages(List<String> smallImages) {
        this.smallImages = smallImages;
    }

    public String getLwzkPrice() {
        return lwzkPrice;
    }

    public String getZkFinalPrice() {
        return zkFinalPrice;
    }

    public String getRebateMoney() {
        return rebateMoney;
    }

    public String getCouponAmount() {
        return couponAmount;
    }

    public String getCouponStartTime() {
        return couponStartTime;
    }

    public String getCouponEndTime() {
        return couponEndTime;
    }
}
