// Stand-in for EasyHttp's PostRequest: the api's fields are sent as a JSON object body.
package com.hjq.http.request;

import androidx.lifecycle.LifecycleOwner;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.hjq.gson.factory.GsonFactory;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public final class PostRequest extends BaseRequest<PostRequest> {
    private static final MediaType JSON = MediaType.parse("application/json;charset=utf-8");

    public PostRequest(LifecycleOwner owner) {
        super(owner);
    }

    @Override
    String fill(Request.Builder builder, String url, Map<String, Object> fields) {
        // Only BodyType.JSON exists, so the body is always a JSON object of the fields.
        Gson gson = GsonFactory.getSingletonGson();
        JsonObject json = new JsonObject();
        for (Map.Entry<String, Object> field : fields.entrySet()) {
            json.add(field.getKey(), gson.toJsonTree(field.getValue()));
        }
        String text = gson.toJson(json);
        builder.url(url).post(RequestBody.create(JSON, text));
        return text;
    }
}
