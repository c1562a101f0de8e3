/*
 * Opens the same browser screen when the caller holds only a plain Activity, and passes the URL
 * under the same "url" key.
 */
package com.it.lepandiscount.module.common.activity;

import android.app.Activity;
import android.content.Intent;

/**
 * The browser for callers that hold a plain Activity (dialogs, settings); same screen and layout.
 */
public class NormalBrowserActivity extends BrowserActivity {

    /**
     * Accepts any Activity, unlike startBrowserActivity, which needs a BaseActivity.
     */
    public static void startNormalBrowserActivity(Activity activity, String url) {
        Intent intent = new Intent(activity, NormalBrowserActivity.class);
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }
}
