// Stand-in for EasyHttp's CacheMode: USE_CACHE_AFTER_FAILURE answers a failed request from the last
// good response of the same request.
package com.hjq.http.model;

public enum CacheMode {
    /**
     * Only this mode here; EasyHttp also has DEFAULT, USE_CACHE_ONLY and USE_CACHE_FIRST.
     */
    USE_CACHE_AFTER_FAILURE
}
