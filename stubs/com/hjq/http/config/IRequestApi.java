// Stand-in for EasyHttp's IRequestApi: a request object naming its path; its fields are the parameters.
package com.hjq.http.config;

public interface IRequestApi {
    String getApi();
}
