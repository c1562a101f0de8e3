// Stand-in for EasyHttp's IRequestServer: host, POST body type and cache mode for all requests.
package com.hjq.http.config;

import com.hjq.http.model.BodyType;
import com.hjq.http.model.CacheMode;

public interface IRequestServer {
    String getHost();

    BodyType getType();

    CacheMode getMode();
}
