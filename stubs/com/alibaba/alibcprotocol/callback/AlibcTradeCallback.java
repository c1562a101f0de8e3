// Stand-in for the Taobao trade SDK's page-open callback.
package com.alibaba.alibcprotocol.callback;

public interface AlibcTradeCallback {
    void onSuccess(int tradeType, Object tradeResult);

    void onFailure(int code, String msg);
}
