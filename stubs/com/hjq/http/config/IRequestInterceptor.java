// Stand-in for EasyHttp's IRequestInterceptor: adds headers to each request before it is sent.
package com.hjq.http.config;

import java.util.Map;

public interface IRequestInterceptor {
    void interceptHeaders(IRequestApi api, Map<String, String> headers);
}
