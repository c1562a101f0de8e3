// Stand-in for the Taobao trade SDK's page opener: opens the link with an ACTION_VIEW intent.
package com.baichuan.nb_trade;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.alibcprotocol.callback.AlibcTradeCallback;
import com.alibaba.alibcprotocol.param.AlibcShowParams;
import com.alibaba.alibcprotocol.param.AlibcTaokeParams;

import java.util.Map;

public final class AlibcTrade {
    private AlibcTrade() {
    }

    /**
     * Ignores the show, taoke and track parameters, which the SDK uses to decide how the page
     * opens and to attribute the order.
     */
    public static void openByUrl(Activity activity, String url, AlibcShowParams showParams, AlibcTaokeParams taokeParams,
                                 Map<String, String> trackParams, AlibcTradeCallback callback) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            callback.onFailure(-1, e.getMessage() != null ? e.getMessage() : "No app can open " + url);
            return;
        }
        callback.onSuccess(0, url);
    }
}
