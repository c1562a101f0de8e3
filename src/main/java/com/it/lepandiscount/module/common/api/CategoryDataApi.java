/*
 * Request for the category list, plus the response types that Gson fills. Each category has a tab
 * name and a list of entries. The entries implement Parcelable by hand, writing and reading four
 * strings in one fixed order, so a list of them can be put into a Bundle.
 */
package com.it.lepandiscount.module.common.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.hjq.http.config.IRequestApi;

import java.util.ArrayList;

/**
 * 分类列表，每个分类带一组入口。
 */
public class CategoryDataApi implements IRequestApi {

    /**
     * Sent with the request. Callers set it through setType.
     */
    private int type;

    /**
     * Returns this so it can be chained with the request call.
     */
    public CategoryDataApi setType(int type) {
        this.type = type;
        return this;
    }

    @Override
    public String getApi() {
        return "/mall/category/list";
    }

    public static class CategoryDataBean {
        /**
         * 分类名称，显示在选项卡上
         */
        private String productCategory;
        /**
         * Null when the response has no such field, since Gson leaves absent fields at null.
         */
        private ArrayList<VajraListsDTO> vajraLists;

        public String getProductCategory() {
            return productCategory;
        }

        public ArrayList<VajraListsDTO> getVajraLists() {
            return vajraLists;
        }

        /**
         * One entry of a category. Parcelable so the list can travel in fragment arguments.
         */
        public static class VajraListsDTO implements Parcelable {
            private String title;
            private String icon;
            /**
             * 角标文字，为空时不显示
             */
            private String topic;
            /**
             * "/..." is an in-app route, anything else a web link.
             */
            private String url;

            /**
             * Empty constructor for building entries outside a Parcel, as Gson does.
             */
            public VajraListsDTO() {
            }

            /**
             * Reads in exactly the order writeToParcel writes: title, icon, topic, url. Changing
             * one side without the other shifts every field by one.
             */
            protected VajraListsDTO(Parcel in) {
                title = in.readString();
                icon = in.readString();
                topic = in.readString();
                url = in.readString();
            }

            /**
             * Android finds this static field by name when rebuilding entries from a Parcel, so it
             * must stay public static final.
             */
            public static final Creator<VajraListsDTO> CREATOR = new Creator<VajraListsDTO>() {
                @Override
                public VajraListsDTO createFromParcel(Parcel in) {
                    return new VajraListsDTO(in);
                }

                @Override
                public VajraListsDTO[] newArray(int size) {
                    return new VajraListsDTO[size];
                }
            };

            @Override
            public int describeContents() {
                // No file descriptors are written, so no content flags are reported.
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(title);
                dest.writeString(icon);
                dest.writeString(topic);
                dest.writeString(url);
            }

            public String getTitle() {
                return title;
            }

            public String getIcon() {
                return icon;
            }

            public String getTopic() {
                return topic;
            }

            public String getUrl() {
                return url;
            }
        }
    }
}
