// Stand-in for the Taobao authorization extension: grants at once with a fresh random session key.
package com.randy.alibcextend.auth;

import android.app.Activity;

import java.util.UUID;

public final class TopAuth {
    private TopAuth() {
    }

    /**
     * Shows no dialog; ignores every argument but callback.
     */
    public static void showAuthDialog(Activity activity, int iconRes, String appName, String appKey, AuthCallback callback) {
        callback.onSuccess(UUID.randomUUID().toString().replace("-", ""), "");
    }
}
