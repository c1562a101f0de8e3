// Stand-in for EasyHttp's BodyType: how a POST sends the api's fields (only JSON is used).
package com.hjq.http.model;

public enum BodyType {
    /**
     * JSON only here; EasyHttp also has FORM, its default.
     */
    JSON
}
