/*
 * Request for the ad banners of one slot, chosen with setType. BannerData is the parsed item: an
 * image and the link behind it.
 */
package com.it.lepandiscount.module.common.api;

import com.hjq.http.config.IRequestApi;

/**
 * 广告位列表，按 type 区分广告位。
 */
public class BannerDataApi implements IRequestApi {

    /**
     * Ad slot, e.g. 1 home top row, 2 home middle, 13 goods details bottom.
     */
    private int type;

    /**
     * Returns this so the call can be chained with the rest of the request setup.
     */
    public BannerDataApi setType(int type) {
        this.type = type;
        return this;
    }

    @Override
    public String getApi() {
        return "/mall/banner/list";
    }

    /**
     * Filled by parsing only. It has no setters.
     */
    public static class BannerData {
        private String img;
        /**
         * 点击后打开的链接
         */
        private String url;

        public String getImg() {
            return img;
        }

        public String getUrl() {
            return url;
        }
    }
}
