// Stand-in for EasyHttp's request base: builds the OkHttp call from the api object, runs it on
// OkHttp's thread, parses through the configured handler and reports on the main thread.
package com.hjq.http.request;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.hjq.http.EasyConfig;
import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestHandler;
import com.hjq.http.config.IRequestInterceptor;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.http.model.CacheMode;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public abstract class BaseRequest<R extends BaseRequest<R>> {
    private static final MediaType CACHED_TYPE = MediaType.parse("application/json;charset=utf-8");

    private final LifecycleOwner owner;
    private IRequestApi api;

    BaseRequest(LifecycleOwner owner) {
        this.owner = owner;
    }

    @SuppressWarnings("unchecked")
    public R api(IRequestApi api) {
        this.api = api;
        return (R) this;
    }

    /** Sets url, method and body on the builder; returns the body text ("" when there is none). */
    abstract String fill(Request.Builder builder, String url, Map<String, Object> fields);

    /**
     * No delay or tag can be set before this call here, unlike EasyHttp's requests.
     */
    public void request(OnHttpListener<?> listener) {
        if (api == null) {
            throw new IllegalStateException("api(IRequestApi) must be set before request()");
        }
        final EasyConfig config = EasyConfig.getInstance();
        final IRequestApi requestApi = api;
        final Type type = resultType(listener);
        @SuppressWarnings("unchecked") final OnHttpListener<Object> target = (OnHttpListener<Object>) listener;

        Map<String, String> headers = new LinkedHashMap<>();
        IRequestInterceptor interceptor = config.getInterceptor();
        if (interceptor != null) {
            interceptor.interceptHeaders(requestApi, headers);
        }
        Request.Builder builder = new Request.Builder();
        for (Map.Entry<String, String> header : headers.entrySet()) {
            if (header.getKey() != null && header.getValue() != null) {
                builder.header(header.getKey(), header.getValue());
            }
        }
        String bodyText = fill(builder, config.getServer().getHost() + requestApi.getApi(), fields(requestApi));
        Request request = builder.build();
        final String cacheKey = request.method() + " " + request.url() + "\n" + bodyText;
        final boolean useCache = config.getServer().getMode() == CacheMode.USE_CACHE_AFTER_FAILURE;
        final IRequestHandler handler = config.getHandler();

        config.getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                failed(call, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                Object result;
                String text;
                try {
                    ResponseBody body = response.body();
                    MediaType contentType = body == null ? null : body.contentType();
                    text = body == null ? "" : body.string();
                    // The body has been read; the handler gets a copy it can read again.
                    Response readable = response.newBuilder().body(ResponseBody.create(contentType, text)).build();
                    result = handler.requestSucceed(requestApi, readable, type);
                } catch (Exception e) {
                    failed(call, e);
                    return;
                }
                if (useCache) {
                    config.getCache().put(cacheKey, text);
                }
                deliver(call, target, result, null);
            }

            private void failed(Call call, Exception e) {
                // Only a request that didn't get through (server down, no network) is answered from the cache.
                String cached = useCache && e instanceof IOException ? config.getCache().get(cacheKey) : null;
                if (cached != null) {
                    Response fromCache = new Response.Builder()
                            .request(call.request())
                            .protocol(Protocol.HTTP_1_1)
                            .code(200)
                            .message("OK")
                            .body(ResponseBody.create(CACHED_TYPE, cached))
                            .build();
                    try {
                        deliver(call, target, handler.requestSucceed(requestApi, fromCache, type), null);
                        return;
                    } catch (Exception ignored) {
                        // The cached answer no longer parses: report the original failure.
                    }
                }
                Exception reported = handler.requestFail(requestApi, e);
                deliver(call, target, null, reported != null ? reported : e);
            }
        });
    }

    /** Posts the outcome to the main thread, unless the owner is destroyed by then. */
    private void deliver(final Call call, final OnHttpListener<Object> listener, final Object result, final Exception error) {
        new Handler(Looper.getMainLooper()).post(() -> {
            // Only drops the callback once the owner is destroyed; EasyHttp also cancels the
            // running call when its lifecycle owner is destroyed.
            if (owner != null && owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
                return;
            }
            if (error == null) {
                listener.onSucceed(result);
            } else {
                listener.onFail(error);
            }
            listener.onEnd(call);
        });
    }

    /** The api's non-static fields with non-null values, from its class up to Object. */
    private static Map<String, Object> fields(IRequestApi api) {
        Map<String, Object> values = new LinkedHashMap<>();
        for (Class<?> c = api.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            // No @HttpIgnore or @HttpRename handling here; EasyHttp skips or renames fields marked
            // with them.
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()
                        || values.containsKey(field.getName())) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    Object value = field.get(api);
                    if (value != null) {
                        values.put(field.getName(), value);
                    }
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException("cannot read field " + field, e);
                }
            }
        }
        return values;
    }

    /** T of the listener's OnHttpListener<T>, looked up on its class and superclasses; Object if unknown. */
    private static Type resultType(Object listener) {
        for (Class<?> c = listener.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Type candidate : c.getGenericInterfaces()) {
                Type found = argumentOf(candidate);
                if (found != null) {
                    return found;
                }
            }
            Type found = argumentOf(c.getGenericSuperclass());
            if (found != null) {
                return found;
            }
        }
        return Object.class;
    }

    private static Type argumentOf(Type type) {
        if (!(type instanceof ParameterizedType)) {
            return null;
        }
        ParameterizedType parameterized = (ParameterizedType) type;
        Type raw = parameterized.getRawType();
        Type[] arguments = parameterized.getActualTypeArguments();
        if (!(raw instanceof Class) || !OnHttpListener.class.isAssignableFrom((Class<?>) raw) || arguments.length != 1) {
            return null;
        }
        // A type variable (e.g. a generic listener base class) says nothing about T.
        return arguments[0] instanceof TypeVariable ? null : arguments[0];
    }
}
