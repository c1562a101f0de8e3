/*
 * Sets the defaults for the HTTP library: request bodies go out as JSON to HttpConfig.API_URL, and
 * cached data is used only after a request fails.
 */
package com.it.lepandiscount.net;

import com.hjq.http.config.IRequestServer;
import com.hjq.http.model.BodyType;
import com.hjq.http.model.CacheMode;

public class RequestServer implements IRequestServer {
    @Override
    public BodyType getType() {
        return BodyType.JSON;
    }

    @Override
    public CacheMode getMode() {
        return CacheMode.USE_CACHE_AFTER_FAILURE;
    }

    @Override
    public String getHost() {
        return HttpConfig.API_URL;
    }
}
