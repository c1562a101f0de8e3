/*
 * Exercises the mine tab of MainActivity, LoginActivity and SettingActivity on a fixed 360x640 dp
 * xhdpi screen against BACKEND. The test keeps MainActivity's controller. When a tap starts
 * another screen, it stops MainActivity, builds the started activity from the captured intent, and
 * later restarts and resumes MainActivity as if the user returned. Two accounts are described by
 * parallel string arrays whose slot order all the helpers rely on. Checks read text and visibility
 * through the MineFragment's view and wait with waitUntil for network-driven updates.
 */
package com.it.lepandiscount;

import static com.it.lepandiscount.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.it.lepandiscount.base.MyApplication;
import com.it.lepandiscount.module.common.activity.BrowserActivity;
import com.it.lepandiscount.module.common.activity.LoginActivity;
import com.it.lepandiscount.module.common.activity.NormalBrowserActivity;
import com.it.lepandiscount.module.main.activity.MainActivity;
import com.it.lepandiscount.module.mine.activity.SettingActivity;
import com.it.lepandiscount.module.mine.fragment.MineFragment;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/** The mine tab, login and settings, from the app's start against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MineSettingsTest {
    /**
     * Every link opened from the mine tab and the settings rows starts with this prefix.
     */
    private static final String WEB = "https://web.shop.example/";
    // phone, password, nickname, label, money, waitMoney, totalMoney, avatar image
    private static final String[] VIP = {"13812345678", "123456", "乐购达人", "嗨会员", "36.80", "12.40", "128.50", "avatar_1.png"};
    /**
     * PLAIN uses the same slots as VIP. It is the account for which the open-VIP row is shown.
     */
    private static final String[] PLAIN = {"13900001111", "abc123", "新用户", "普通用户", "0.00", "1.20", "1.20", "avatar_2.png"};

    /**
     * Set by startAtMine; login, settings and back work with it to pause, stop, restart and resume
     * MainActivity around other screens.
     */
    private ActivityController<MainActivity> main;
    /**
     * Found by scanning the fragments. If none matches it stays null and v throws; if several
     * match, the last one wins.
     */
    private MineFragment mine;

    /** Starts the launcher, keeping the controller to bring it back later; opens 我的. */
    private void startAtMine() {
        main = TestSupport.startAgreedController();
        // Index 3 of the bottom tabs is the mine tab.
        tab(3);
        for (Fragment f : main.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFragment) {
                mine = (MineFragment) f;
            }
        }
    }

    private void tab(int index) {
        ((TabLayout) main.get().findViewById(R.id.tab_bottom)).getTabAt(index).select();
        waitUntil(() -> true);
    }

    /**
     * Works only after startAtMine has set mine and the fragment has a view.
     */
    private View v(int id) {
        return mine.getView().findViewById(id);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static boolean shown(View view) {
        return view.getVisibility() == View.VISIBLE;
    }

    private static void layout(Activity activity) {
        // 720 x 1280 px is the configured 360 x 640 dp at xhdpi's factor of 2. An exact measure
        // and layout gives the order list real rows, so findViewHolderForAdapterPosition can
        // return them.
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
    }

    /** Taps the view; returns the intent it started, checking the screen. */
    private static Intent tap(Activity from, View view, Class<?> to) {
        view.performClick();
        waitUntil(() -> true);
        // The started intent is popped from the queue, so each tap is checked against its own
        // intent. If nothing was started, the next line throws on null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(to.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static String url(Activity from, View view, Class<?> to) {
        return tap(from, view, to).getStringExtra("url");
    }

    /** The tap opens the login screen over the (stopped) screen below; logging in finishes it. */
    private static void login(ActivityController<?> below, View view, String[] user) {
        Intent intent = tap(below.get(), view, LoginActivity.class);
        // The screen below is stopped, not only paused, so back can later restart and resume it.
        // The caller must call back afterwards.
        below.pause().stop();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.et_phone)).setText(user[0]);
        ((EditText) login.findViewById(R.id.et_password)).setText(user[1]);
        login.findViewById(R.id.tv_login).performClick();
        waitUntil(login::isFinishing);
    }

    private static void back(ActivityController<?> below) {
        // This restart-then-resume order is the lifecycle path for a stopped activity that comes
        // to the front again.
        below.restart().resume();
        waitUntil(() -> true);
    }

    private void loginAtMine(String[] user) {
        // The login prompt exists only while logged out, so this helper needs a logged-out mine
        // tab.
        login(main, v(R.id.tv_click_login), user);
        back(main);
        // The mask 0xff keeps the low eight bits of the hash, so the hue falls between 0 and 1.
        int avatar = java.awt.Color.HSBtoRGB((user[7].hashCode() & 0xff) / 255f, 0.45f, 0.9f); // the stand-in's colour
        // Waiting for name, total and avatar pixel together makes sure the user request, the
        // wallet data and the image have all arrived, not just the first of them.
        waitUntil(() -> text(v(R.id.tv_username)).equals(user[2]) && text(v(R.id.tv_show_total_save)).equals(user[6])
                && ((BitmapDrawable) ((ImageView) v(R.id.iv_head_icon)).getDrawable()).getBitmap().getPixel(1, 1) == avatar);
    }

    private SettingActivity settings() {
        Intent intent = tap(main.get(), v(R.id.rl_system_setting), SettingActivity.class);
        // MainActivity is stopped while the settings screen is built, so callers must finish that
        // screen and call back(main).
        main.pause().stop();
        return Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
    }

    private void logout() {
        SettingActivity s = settings();
        s.findViewById(R.id.tv_logout).performClick();
        // Logging out finishes the settings screen on success, and this wait depends on that.
        waitUntil(s::isFinishing);
        back(main);
    }

    /** Ends the app's session at the stand-in, behind the app's back. */
    private static void endSession() throws IOException {
        // The app's own access token is read from MyApplication, so this needs a logged-in app;
        // otherwise getLoginBackData is null and the call throws. The response is closed unread.
        new OkHttpClient().newCall(new Request.Builder().url(TestSupport.BACKEND.getUrl() + "/user/logout")
                .header("X-ACCESS-TOKEN", MyApplication.getInstance().getLoginBackData().getAccessToken())
                .post(RequestBody.create(MediaType.parse("application/json"), "{}")).build()).execute().close();
    }

    @Test
    public void loggedOutShowsPromptAdsAndOrderEntries() {
        startAtMine();
        MainActivity a = main.get();
        RecyclerView orders = (RecyclerView) v(R.id.rlv_order_list);
        // The right-top ad, the middle ad and four order entries all come from the backend, so the
        // test waits for all of them.
        waitUntil(() -> shown(v(R.id.iv_ad_right_top)) && shown(v(R.id.iv_middle_ad)) && orders.getAdapter().getItemCount() == 4);
        assertTrue(shown(v(R.id.tv_click_login)));
        assertFalse(shown(v(R.id.ll_user_data)));
        // While logged out, the layout refuses pull-to-refresh.
        assertFalse(((SmartRefreshLayout) v(R.id.srl_refresh)).autoRefresh());
        assertEquals("https://activity.example/mine/right-top", url(a, v(R.id.iv_ad_right_top), BrowserActivity.class));
        assertEquals("https://activity.example/mine/middle", url(a, v(R.id.iv_middle_ad), BrowserActivity.class));
        // Layout must run before the rows are read below.
        layout(a);
        String[] titles = {"淘宝订单", "拼多多订单", "权益订单", "找回订单"};
        String[] links = {"taobao", "pdd", "rights", "lost"};
        for (int i = 0; i < 4; i++) {
            View row = orders.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(titles[i], text(row.findViewById(R.id.tv_title)));
            assertEquals("https://order.example/" + links[i], url(a, row, BrowserActivity.class));
        }
        // The login tap is checked last because it starts LoginActivity, which this test never
        // builds.
        tap(a, v(R.id.tv_click_login), LoginActivity.class);
    }

    @Test
    public void loggedInShowsUserWalletRowsAndRefreshes() throws IOException {
        startAtMine();
        MainActivity a = main.get();
        // PLAIN logs in, is checked and logs out; VIP then logs in and stays logged in for the
        // rest of the test.
        for (String[] user : new String[][]{PLAIN, VIP}) {
            loginAtMine(user);
            assertTrue(shown(v(R.id.ll_user_data)));
            assertFalse(shown(v(R.id.tv_click_login)));
            assertEquals(user[3], text(v(R.id.tv_vip_label)));
            // Comparing by reference picks PLAIN, the only account for which the open-VIP row
            // shows.
            assertEquals(user == PLAIN, shown(v(R.id.rl_open_vip_label)));
            assertEquals(user[4], text(v(R.id.tv_show_can_get)));
            assertEquals(user[5], text(v(R.id.tv_show_wait_in)));
            if (user == PLAIN) {
                assertEquals(WEB + "vipMember/equityUpgrade", url(a, v(R.id.rl_open_vip_label), BrowserActivity.class));
                logout();
            }
        }
        assertEquals(WEB + "customerService", url(a, v(R.id.rl_service_setting), BrowserActivity.class));
        assertEquals(WEB + "withdrawalMethod", url(a, v(R.id.rl_tixian_setting), BrowserActivity.class));
        // All three wallet cells open the same withdrawal page.
        for (int id : new int[]{R.id.ll_can_get, R.id.ll_wait_in, R.id.ll_total_save}) {
            assertEquals(WEB + "createWithdrawal", url(a, v(id), BrowserActivity.class));
        }

        SmartRefreshLayout srl = (SmartRefreshLayout) v(R.id.srl_refresh);
        ((TextView) v(R.id.tv_show_can_get)).setText("");
        assertTrue(srl.autoRefresh());
        // RefreshState.None means the refresh has finished.
        waitUntil(() -> srl.getState() == RefreshState.None && text(v(R.id.tv_show_can_get)).equals(VIP[4]));
        // The session ended at the stand-in: the refresh ends with the message, and so does the login.
        endSession();
        assertTrue(srl.autoRefresh());
        waitUntil(() -> srl.getState() == RefreshState.None && "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        // Switching to the first tab and back makes the mine tab show the logged-out state after
        // the session ended.
        tab(0);
        tab(3);
        assertTrue(shown(v(R.id.tv_click_login)));
        assertFalse(shown(v(R.id.ll_user_data)));
        // Logging in again works after the session ended.
        loginAtMine(PLAIN);
    }

    @Test
    public void settingsShowVersionPhoneLinksAndLogOut() throws IOException {
        startAtMine();
        SettingActivity s = settings();
        // Only the settings screen's own row and text are checked here.
        assertEquals("1.0.17", text(s.findViewById(R.id.tv_version_name)));
        // While logged out, the phone is empty and the logout button is hidden.
        assertEquals("", text(s.findViewById(R.id.tv_phone)));
        assertFalse(shown(s.findViewById(R.id.tv_logout)));
        int[] rows = {R.id.rl_about_use, R.id.rl_user_aggrement, R.id.rl_privity};
        String[] pages = {"aboutUs", "userAgreement", "privacyAgreement"};
        for (int i = 0; i < 3; i++) {
            // The settings rows open NormalBrowserActivity, not the BrowserActivity used on the
            // mine tab.
            assertEquals(WEB + "systemSettings/" + pages[i], url(s, s.findViewById(rows[i]), NormalBrowserActivity.class));
        }
        s.findViewById(R.id.iv_back).performClick();
        // The back button finishes the screen at once, so no wait is needed.
        assertTrue(s.isFinishing());
        back(main);

        MyApplication app = MyApplication.getInstance();
        // The app keeps its token in this store, whose id is the package name, under
        // "login_token".
        MMKV store = MMKV.mmkvWithID(app.getPackageName());
        loginAtMine(VIP);
        app.setUserData(null); // as before the user request answers
        s = settings();
        // The phone stays empty while the user data is null, yet logout shows, because login data
        // is present.
        assertEquals("", text(s.findViewById(R.id.tv_phone)));
        assertTrue(shown(s.findViewById(R.id.tv_logout)));
        s.findViewById(R.id.iv_back).performClick();
        back(main);
        // Returning to the mine tab requests the user again, which fills the user data.
        waitUntil(() -> app.getUserData() != null);
        s = settings();
        // The phone is masked to its first three and last four digits: 13812345678 becomes
        // 138****5678.
        assertEquals("138****5678", text(s.findViewById(R.id.tv_phone)));
        assertTrue(shown(s.findViewById(R.id.tv_logout)));
        s.findViewById(R.id.tv_logout).performClick();
        waitUntil(s::isFinishing);
        // A successful logout clears the login and user data in memory and the stored token.
        assertNull(app.getLoginBackData());
        assertNull(app.getUserData());
        assertEquals("", store.getString("login_token", ""));
        back(main);
        assertTrue(shown(v(R.id.tv_click_login)));
        assertFalse(shown(v(R.id.ll_user_data)));

        // The other user's session ends at the stand-in: the logout is refused, the login ends.
        loginAtMine(PLAIN);
        endSession();
        s = settings();
        assertEquals("139****1111", text(s.findViewById(R.id.tv_phone)));
        s.findViewById(R.id.tv_logout).performClick();
        waitUntil(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        // The refused logout leaves the settings screen open, while the lines below show that the
        // login has still been cleared.
        assertFalse(s.isFinishing());
        assertNull(app.getLoginBackData());
        assertEquals("", store.getString("login_token", ""));
    }
}
