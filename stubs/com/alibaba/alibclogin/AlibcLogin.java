// Stand-in for the Taobao sign-in SDK: a logged-in flag; showLogin signs in at once with a made-up account.
package com.alibaba.alibclogin;

import com.alibaba.alibcprotocol.callback.AlibcLoginCallback;

import java.util.UUID;

public final class AlibcLogin {
    private static final AlibcLogin INSTANCE = new AlibcLogin();

    private volatile boolean loggedIn;
    private volatile String openId;
    private volatile String nickName;

    private AlibcLogin() {
    }

    public static AlibcLogin getInstance() {
        return INSTANCE;
    }

    public boolean isLogin() {
        return loggedIn;
    }

    /**
     * Never calls onFailure here, while the SDK's sign-in page can fail or be cancelled and report
     * it.
     */
    public void showLogin(AlibcLoginCallback callback) {
        String id = UUID.randomUUID().toString().replace("-", "");
        openId = "open_" + id;
        nickName = "tb_" + id.substring(0, 8);
        loggedIn = true;
        callback.onSuccess(openId, nickName);
    }

    public void logout(AlibcLoginCallback callback) {
        String id = openId;
        String nick = nickName;
        loggedIn = false;
        openId = null;
        nickName = null;
        callback.onSuccess(id, nick);
    }
}
