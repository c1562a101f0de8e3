// Stand-in for EasyHttp's OnHttpListener: result callbacks, run on the main thread.
package com.hjq.http.listener;

import okhttp3.Call;

public interface OnHttpListener<T> {
    /**
     * No onStart here; EasyHttp's listener is also told when the request starts.
     */
    void onSucceed(T result);

    void onFail(Exception e);

    /** Called after onSucceed or onFail. */
    default void onEnd(Call call) {
    }
}
