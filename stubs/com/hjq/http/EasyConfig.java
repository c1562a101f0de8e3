// Stand-in for EasyHttp's EasyConfig: the client, server, response handler and header hook used by
// every request, plus the in-memory response cache of USE_CACHE_AFTER_FAILURE.
package com.hjq.http;

import com.hjq.http.config.IRequestHandler;
import com.hjq.http.config.IRequestInterceptor;
import com.hjq.http.config.IRequestServer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.OkHttpClient;

/**
 * Only client, server, handler and interceptor are configurable here; EasyHttp's EasyConfig also
 * sets logging, retries and common parameters.
 */
public final class EasyConfig {
    private static volatile EasyConfig instance;

    private final OkHttpClient client;
    private IRequestServer server;
    private IRequestHandler handler;
    private IRequestInterceptor interceptor;
    private final Map<String, String> cache = new ConcurrentHashMap<>();

    private EasyConfig(OkHttpClient client) {
        this.client = client;
    }

    public static EasyConfig with(OkHttpClient client) {
        return new EasyConfig(client);
    }

    public static EasyConfig getInstance() {
        if (instance == null) {
            throw new IllegalStateException("EasyConfig is not set up: call EasyConfig.with(client)...into() first");
        }
        return instance;
    }

    public EasyConfig setServer(IRequestServer server) {
        this.server = server;
        return this;
    }

    public EasyConfig setHandler(IRequestHandler handler) {
        this.handler = handler;
        return this;
    }

    public EasyConfig setInterceptor(IRequestInterceptor interceptor) {
        this.interceptor = interceptor;
        return this;
    }

    /** Makes this configuration the one used by EasyHttp (with a fresh, empty cache). */
    public void into() {
        if (client == null || server == null || handler == null) {
            throw new IllegalStateException("EasyConfig needs a client, a server and a handler");
        }
        instance = this;
    }

    public OkHttpClient getClient() {
        return client;
    }

    public IRequestServer getServer() {
        return server;
    }

    public IRequestHandler getHandler() {
        return handler;
    }

    public IRequestInterceptor getInterceptor() {
        return interceptor;
    }

    /** Body texts of successful requests, keyed by method, url and body. */
    public Map<String, String> getCache() {
        return cache;
    }
}
