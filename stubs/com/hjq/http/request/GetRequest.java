// Stand-in for EasyHttp's GetRequest: the api's fields go into the query string.
package com.hjq.http.request;

import androidx.lifecycle.LifecycleOwner;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

public final class GetRequest extends BaseRequest<GetRequest> {

    public GetRequest(LifecycleOwner owner) {
        super(owner);
    }

    @Override
    String fill(Request.Builder builder, String url, Map<String, Object> fields) {
        HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, Object> field : fields.entrySet()) {
            urlBuilder.addQueryParameter(field.getKey(), String.valueOf(field.getValue()));
        }
        builder.url(urlBuilder.build()).get();
        return "";
    }
}
