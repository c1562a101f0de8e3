/*
 * Checks the app's network layer end to end against BACKEND. It covers password login, which
 * stores the login in MMKV under "login_token", and restoring that login when the application is
 * created again. It also covers a single token refresh after the access token expires, the failure
 * path when a refresh is refused, non-JSON error pages passing through, and cached goods when the
 * backend is down. The helpers find fragments in MainActivity, open the mine tab, and build
 * LoginActivity from the intent the mine tab starts, pausing MainActivity meanwhile.
 */
package com.it.lepandiscount;

import static com.it.lepandiscount.TestSupport.BACKEND;
import static com.it.lepandiscount.TestSupport.row;
import static com.it.lepandiscount.TestSupport.text;
import static com.it.lepandiscount.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.alibclogin.AlibcLogin;
import com.alibaba.alibcprotocol.callback.AlibcLoginCallback;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.hjq.gson.factory.GsonFactory;
import com.hjq.http.EasyConfig;
import com.it.lepandiscount.base.MyApplication;
import com.it.lepandiscount.module.common.activity.LoginActivity;
import com.it.lepandiscount.module.common.api.LoginDataApi;
import com.it.lepandiscount.module.home.activity.GoodsDetailsActivity;
import com.it.lepandiscount.module.home.fragment.HomeFragment;
import com.it.lepandiscount.module.main.activity.MainActivity;
import com.it.lepandiscount.module.mine.fragment.MineFragment;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.sun.net.httpserver.HttpServer;
import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

/** The network path: the app against the backend stand-in (login, token refresh, cache). */
@RunWith(RobolectricTestRunner.class)
public class NetworkPathTest {

    private static MMKV store() {
        // The store's id is the package name; the tests read and write "login_token" in it.
        return MMKV.mmkvWithID(MyApplication.getInstance().getPackageName());
    }

    /**
     * Returns the first fragment of the given type. If none is found it throws AssertionError,
     * which fails the test with the type's name instead of a null pointer.
     */
    private static <T extends Fragment> T fragment(MainActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError(type + " not added");
    }

    /** Selects the mine tab and returns its view. */
    private static View mineTab(MainActivity activity) {
        ((TabLayout) activity.findViewById(R.id.tab_bottom)).getTabAt(3).select();
        waitUntil(() -> true);
        return fragment(activity, MineFragment.class).getView();
    }

    /**
     * Waits until both nickname and pending amount match, then checks that the user panel replaced
     * the login prompt.
     */
    private static void waitForUser(View mine, String nickname, String waitMoney) {
        waitUntil(() -> nickname.equals(text(mine, R.id.tv_username)) && waitMoney.equals(text(mine, R.id.tv_show_wait_in)));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.ll_user_data).getVisibility());
        assertEquals(View.GONE, mine.findViewById(R.id.tv_click_login).getVisibility());
    }

    /** Taps 点击登录 on the mine tab and builds the LoginActivity it starts. */
    private static LoginActivity openLogin(ActivityController<MainActivity> main) {
        MainActivity activity = main.get();
        View mine = mineTab(activity);
        assertEquals(View.VISIBLE, mine.findViewById(R.id.tv_click_login).getVisibility());
        mine.findViewById(R.id.tv_click_login).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        main.pause();
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    private static void submit(LoginActivity login, String phone, String password) {
        // The toast is reset first so that an earlier toast cannot end the wait below. The wait
        // ends on success (the screen finishes) or on refusal (a toast).
        ShadowToast.reset();
        ((TextView) login.findViewById(R.id.et_phone)).setText(phone);
        ((TextView) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.tv_login).performClick();
        waitUntil(() -> login.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
    }

    /**
     * Reads the title of every adapter position in order.
     */
    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            titles.add(text(row(list, i), R.id.tv_title));
        }
        return titles;
    }

    /** Titles of page 1 (10 goods) of platform 1 in the stand-in's data file. */
    private static List<String> firstPageTitles() throws Exception {
        List<String> titles = new ArrayList<>();
        // The relative path is resolved against the test's working directory.
        try (FileReader reader = new FileReader("stubs/backend/data.json")) {
            JsonArray goods = JsonParser.parseReader(reader).getAsJsonObject()
                    .getAsJsonObject("goods").getAsJsonArray("1");
            for (int i = 0; i < 10; i++) {
                titles.add(goods.get(i).getAsJsonObject().get("title").getAsString());
            }
        }
        return titles;
    }

    private static RecyclerView loadedGoods(MainActivity activity) {
        RecyclerView goods = activity.findViewById(R.id.rlv_goods);
        // Waits for the first page to fill the goods list.
        waitUntil(() -> goods.getAdapter().getItemCount() > 0);
        return goods;
    }

    @Test
    public void loginShowsUserIsKeptAcrossRestartAndRefusalsStayOnLoginScreen() {
        ActivityController<MainActivity> main = TestSupport.startAgreedController();
        LoginActivity login = openLogin(main);
        submit(login, "13800000000", "123456");
        assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertNull(MyApplication.getInstance().getLoginBackData());
        assertEquals("", store().getString("login_token", ""));

        submit(login, "13812345678", "123456");
        assertTrue(login.isFinishing());
        main.resume();
        View mine = mineTab(main.get());
        waitForUser(mine, "乐购达人", "12.40");
        assertEquals("嗨会员", text(mine, R.id.tv_vip_label));
        assertEquals("36.80", text(mine, R.id.tv_show_can_get));
        assertEquals("128.50", text(mine, R.id.tv_show_total_save));
        String token = MyApplication.getInstance().getLoginBackData().getAccessToken();

        // A new process: nothing in memory, the application starts again, then a new MainActivity.
        MyApplication app = MyApplication.getInstance();
        // With both values cleared, only the stored token can bring the login back.
        app.setLoginBackData(null);
        app.setUserData(null);
        app.onCreate();
        // onCreate reloads the same access token from the store.
        assertEquals(token, app.getLoginBackData().getAccessToken());
        waitForUser(mineTab(TestSupport.startAgreed()), "乐购达人", "12.40");
    }

    @Test
    public void expiredTokenIsRefreshedOnceAndRefusedRefreshEndsInLoginInvalid() throws IOException {
        ActivityController<MainActivity> main = TestSupport.startAgreedController();
        LoginActivity login = openLogin(main);
        MyApplication app = MyApplication.getInstance();
        // BACKEND is shared across tests, so refreshes are counted from this baseline.
        int refreshes = BACKEND.getRefreshCount();
        BACKEND.setTokenLifetimeMillis(2000);
        try {
            submit(login, "13900001111", "abc123");
            String oldLogin = store().getString("login_token", "");
            // 2100 ms gives 100 ms of margin over the 2000 ms lifetime, so the token has surely
            // expired by the time the wait ends.
            long expired = System.currentTimeMillis() + 2100;
            waitUntil(() -> System.currentTimeMillis() > expired);
            // Back on the mine tab, its one user request goes out with the expired token.
            ShadowToast.reset();
            main.resume();
            View mine = mineTab(main.get());
            waitForUser(mine, "新用户", "1.20");
            assertEquals("普通用户", text(mine, R.id.tv_vip_label));
            // No toast: the expired token was refreshed without the user seeing an error.
            assertNull(ShadowToast.getTextOfLatestToast());
            // Exactly one refresh for the single user request.
            assertEquals(refreshes + 1, BACKEND.getRefreshCount());
            String newLogin = store().getString("login_token", "");
            assertFalse(oldLogin.equals(newLogin));
            // The stored login changed and now holds the new access token.
            assertTrue(newLogin.contains(app.getLoginBackData().getAccessToken()));

            // The login from before the refresh: its access token is superseded (1001) and its
            // refresh token spent. The refused refresh ends the login in a TokenException, which a
            // Taobao buy only reports, without starting the Taobao sign-in.
            store().putString("login_token", oldLogin);
            app.setLoginBackData(GsonFactory.getSingletonGson().fromJson(oldLogin, LoginDataApi.LoginBackData.class));
            // Taobao is logged out first, so the isLogin check below shows that the buy did not
            // sign in.
            AlibcLogin.getInstance().logout(new AlibcLoginCallback() {
                public void onSuccess(String openId, String nickName) {
                }

                public void onFailure(int code, String msg) {
                }
            });
            ((TabLayout) main.get().findViewById(R.id.tab_bottom)).getTabAt(0).select();
            row(loadedGoods(main.get()), 0).performClick();
            Intent intent = shadowOf(main.get()).getNextStartedActivity();
            GoodsDetailsActivity details = Robolectric.buildActivity(GoodsDetailsActivity.class, intent).setup().get();
            details.findViewById(R.id.tv_buy_now).performClick();
            waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("登录已过期", ShadowToast.getTextOfLatestToast());
            assertFalse(AlibcLogin.getInstance().isLogin());
            // The refused refresh leaves the count at one above the baseline.
            assertEquals(refreshes + 1, BACKEND.getRefreshCount());
            assertNull(app.getLoginBackData());
            // After the refused refresh, both the in-memory login and the stored token are
            // cleared.
            assertEquals("", store().getString("login_token", ""));
        } finally {
            // Back to 2 hours (7,200,000 ms), so later tests get long-lived tokens.
            BACKEND.setTokenLifetimeMillis(2 * 60 * 60 * 1000L);
        }

        // A page that is no JSON (a gateway's error page) passes the app's client unchanged.
        HttpServer gateway = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        gateway.createContext("/", ex -> {
            byte[] page = "<html>502 Bad Gateway</html>".getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "text/html");
            ex.sendResponseHeaders(502, page.length);
            ex.getResponseBody().write(page);
            ex.close();
        });
        gateway.start();
        String url = "http://127.0.0.1:" + gateway.getAddress().getPort() + "/user/info";
        // The request goes through the app's configured client, so whatever it adds to responses
        // applies to this call too.
        try (Response r = EasyConfig.getInstance().getClient().newCall(new Request.Builder().url(url).build()).execute()) {
            assertEquals("<html>502 Bad Gateway</html>", r.body().string());
        } finally {
            gateway.stop(0);
        }
    }

    @Test
    public void pullToRefreshWithBackendStoppedShowsCachedGoods() throws Exception {
        MainActivity activity = TestSupport.startAgreed();
        RecyclerView goods = loadedGoods(activity);
        HomeFragment h = fragment(activity, HomeFragment.class);
        // The first category list is captured so the test can tell when the refresh has replaced
        // it.
        waitUntil(() -> h.categoryFragment != null);
        List<Fragment> categories = h.categoryFragment;
        SmartRefreshLayout refresh = activity.findViewById(R.id.srl_refresh);
        BACKEND.stop();
        try {
            ShadowToast.reset();
            refresh.autoRefresh();
            // The refresh must have ended and categoryFragment must be a new list, compared by
            // reference, which shows the categories were reloaded.
            waitUntil(() -> !refresh.isRefreshing() && h.categoryFragment != categories);
            // The category request's failure would toast; from the cache it succeeds instead.
            assertNull(ShadowToast.getTextOfLatestToast());
            // With the backend stopped, the goods shown must match page 1 of the data file, the
            // cached first load.
            assertEquals(firstPageTitles(), titles(goods));
        } finally {
            BACKEND.start();
        }
    }
}
