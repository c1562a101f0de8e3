/*
 * Drives the home tab of MainActivity under Robolectric against the shared BACKEND server: popup
 * ad dialogs, the four-ad row, the middle and floating ads, category tabs and the paged goods
 * list. Each test starts the app with TestSupport.startAgreed and polls with waitUntil, because
 * responses arrive asynchronously. A click that should open a page is checked through the next
 * started intent, which must target BrowserActivity and carry the link in its "url" extra. Tests
 * that stop BACKEND start it again in finally, so later tests find it running. The private helpers
 * send synthetic touches around one fixed point and run SmartRefreshLayout refreshes and
 * load-mores until they settle.
 */
package com.it.lepandiscount;

import static com.it.lepandiscount.TestSupport.BACKEND;
import static com.it.lepandiscount.TestSupport.row;
import static com.it.lepandiscount.TestSupport.text;
import static com.it.lepandiscount.TestSupport.waitUntil;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.*;
import android.view.*;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.*;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.*;
import com.hjq.http.EasyConfig;
import com.it.lepandiscount.module.common.activity.BrowserActivity;
import com.it.lepandiscount.module.home.fragment.HomeFragment;
import com.it.lepandiscount.module.main.activity.MainActivity;
import com.it.lepandiscount.net.RequestServer;
import com.it.lepandiscount.widget.dialog.CommonAdDialog;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.*;
import java.util.List;
import java.util.stream.Collectors;

import backend.BackendServer;

/** Home tab from the start: popups, ad rows, categories, goods list. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {
    /**
     * Every ad link in the backend data starts with this prefix; the tests append "popup/i",
     * "four/i", "middle" or "floating".
     */
    private static final String AD = "https://activity.example/home/";

    /**
     * Exactly two popups are expected, one after the other; after the loop none is left, so a
     * third popup fails the final assertion.
     */
    @Test
    public void popupAdsShowOneAfterAnotherAndOpenTheirLinks() {
        MainActivity main = TestSupport.startAgreed();
        for (int i = 1; i <= 2; i++) {
            // Waiting for a size of exactly one also proves the second popup never shows while the
            // first is still open.
            waitUntil(() -> popups(main).size() == 1);
            CommonAdDialog popup = (CommonAdDialog) popups(main).get(0);
            assertTrue(popup.getArguments().getString("imgPath").endsWith("home_popup_" + i + ".png"));
            // Clicking the image opens the link but leaves the dialog in place; it is closed below
            // through iv_close.
            popup.getDialog().findViewById(R.id.iv_content).performClick();
            assertOpened(main, AD + "popup/" + i);
            View close = popup.getDialog().findViewById(R.id.iv_close);
            // The close button may become visible only after a delay, so the click waits for it.
            waitUntil(() -> close.getVisibility() == View.VISIBLE);
            close.performClick();
            // The check uses this dialog instance, so the next iteration can only proceed once
            // this dialog's fragment has been removed.
            waitUntil(() -> !popups(main).contains(popup));
        }
        assertEquals(0, popups(main).size());
    }

    /**
     * The app starts while the backend is down, so the ad views hold no links and clicks start
     * nothing; a refresh with the backend up makes every link work. The test then drags and closes
     * the floating ad, and finally points the app at a second server with fewer entries.
     */
    @Test
    public void adRowsOpenLinksOnceLoadedHideWithTooFewAndTheFloatingAdDragsAndCloses() throws Exception {
        // Stopping before startAgreed makes every first load fail, which the next line sees as a
        // toast.
        BACKEND.stop();
        MainActivity main;
        try {
            main = TestSupport.startAgreed();
            waitUntil(() -> "网络连接失败".equals(ShadowToast.getTextOfLatestToast()));
            main.findViewById(R.id.iv_four_ad_1).performClick();
            main.findViewById(R.id.iv_middle_ad).performClick();
            tap(main.findViewById(R.id.iv_floating_ad));
            // getNextStartedActivity pops the oldest started intent, so null here means none of
            // the three clicks started anything.
            assertNull(shadowOf(main).getNextStartedActivity());
        } finally {
            BACKEND.start();
        }
        // This refresh reloads the ads now that the backend is back.
        refresh(main.findViewById(R.id.srl_refresh));
        View row = main.findViewById(R.id.ll_four_ad), middle = main.findViewById(R.id.ll_hfcz), floating = main.findViewById(R.id.floating_ad);
        // A floating width above zero means layout has run; the drag checks below depend on real
        // widths.
        waitUntil(() -> row.isShown() && middle.isShown() && floating.getWidth() > 0);
        int[] ids = {R.id.iv_four_ad_1, R.id.iv_four_ad_2, R.id.iv_four_ad_3, R.id.iv_four_ad_4};
        for (int i = 0; i < 4; i++) {
            main.findViewById(ids[i]).performClick();
            assertOpened(main, AD + "four/" + (i + 1));
        }
        main.findViewById(R.id.iv_middle_ad).performClick();
        assertOpened(main, AD + "middle");
        tap(main.findViewById(R.id.iv_floating_ad));
        assertOpened(main, AD + "floating");

        // right is the x at which the floating ad sits flush with its parent's right edge. For
        // example, a 320 px parent and a 60 px ad give a right of 260.
        int width = ((View) floating.getParent()).getWidth();
        float right = width - floating.getWidth(), y = floating.getY();
        // A short 30 px drag to the left ends near the right edge, and on release the ad snaps
        // back there, so x equals right again.
        drag(floating, -30, 0);
        assertEquals(right, floating.getX(), 0.5f);
        // Integer arithmetic gives (-width * 3) / 4; with a 320 px parent that is -240, which
        // carries the ad past the middle. It snaps to the left edge at x 0, while the vertical
        // move of -40 is kept.
        drag(floating, -width * 3 / 4, -40);
        assertEquals(0, floating.getX(), 0.5f);
        assertEquals(y - 40, floating.getY(), 0.5f);
        // Neither drag counts as a tap, so no page was opened.
        assertNull(shadowOf(main).getNextStartedActivity());
        tap(main.findViewById(R.id.iv_close_floating));
        assertEquals(View.GONE, floating.getVisibility());

        // A second stand-in serves three row entries and no middle ad: a refresh hides both.
        JsonObject data = JsonParser.parseReader(Files.newBufferedReader(Paths.get("stubs/backend/data.json"))).getAsJsonObject();
        // Removing index 3 leaves three entries in list "1", and list "2" is replaced with an
        // empty array.
        JsonObject banners = data.getAsJsonObject("banners");
        banners.getAsJsonArray("1").remove(3);
        banners.add("2", new JsonArray());
        // The property is set only around the construction of few and is cleared right after, so
        // BACKEND is left as it was.
        System.setProperty("backend.data", Files.write(Files.createTempFile("few-ads", ".json"), data.toString().getBytes(UTF_8)).toString());
        // Port 0 lets the system choose a free port; the address is read back through getUrl.
        BackendServer few = new BackendServer(0);
        System.clearProperty("backend.data");
        few.start();
        try {
            EasyConfig.getInstance().setServer(new RequestServer() {
                @Override public String getHost() { return few.getUrl(); }
            });
            refresh(main.findViewById(R.id.srl_refresh));
            // The test waits for GONE rather than for "not shown", which proves the views were
            // hidden and not just covered.
            waitUntil(() -> row.getVisibility() == View.GONE && middle.getVisibility() == View.GONE);
        } finally {
            few.stop();
        }
    }

    /**
     * Three categories load. The first tab starts selected, and selecting another restyles both
     * tabs. Each category page lays its entries out five per row, and some entries carry tags.
     */
    @Test
    public void categoriesShowAsStyledTabsWithEntriesFivePerRow() {
        MainActivity main = TestSupport.startAgreed();
        TabLayout tabs = main.findViewById(R.id.tab_qy);
        waitUntil(() -> tabs.getTabCount() == 3);
        for (int i = 0; i < 3; i++) {
            assertEquals(new String[]{"热门推荐", "生活服务", "吃喝玩乐"}[i], title(tabs, i).getText().toString());
            assertStyle(tabs, i, i == 0);
        }
        tabs.getTabAt(1).select();
        assertStyle(tabs, 0, false);
        assertStyle(tabs, 1, true);

        // The first fragment in MainActivity's manager is taken to be HomeFragment; its
        // categoryFragment list holds one page per tab.
        List<Fragment> pages = ((HomeFragment) main.getSupportFragmentManager().getFragments().get(0)).categoryFragment;
        // Page 0 must be laid out, because the check below compares entry tops; page 1 only needs
        // to have a view.
        waitUntil(() -> pages.get(1).getView() != null && pages.get(0).getView().getHeight() > 0);
        ViewGroup entries = pages.get(0).getView().findViewById(R.id.home_item_category);
        assertEquals(6, entries.getChildCount());
        assertEquals(4, ((ViewGroup) pages.get(1).getView().findViewById(R.id.home_item_category)).getChildCount());
        for (int i = 0; i < 6; i++) {
            // The first five entries share child 0's top and the sixth does not, which is the
            // five-per-row wrap.
            assertEquals(i < 5, entries.getChildAt(i).getTop() == entries.getChildAt(0).getTop());
            TextView tag = entries.getChildAt(i).findViewById(R.id.tv_tag);
            // A tag that is not shown counts as "", so the table lists only the three entries
            // whose tag is visible.
            assertEquals(new String[]{"热卖", "天天领", "", "", "限时", ""}[i], tag.isShown() ? tag.getText().toString() : "");
        }
        entries.getChildAt(0).performClick(); // "/goods/list": no such route, onLost
        waitUntil(() -> true);
        assertNull(shadowOf(main).getNextStartedActivity());
        entries.getChildAt(1).performClick();
        assertOpened(main, "https://life.example/takeout");
    }

    /**
     * Ten goods come on page 1. A load-more that fails adds nothing, and retrying it loads page 2.
     * Loading stops after 27 goods, and a refresh starts again from page 1.
     */
    @Test
    public void goodsListPagesRetriesAFailedPageEndsAndRefreshes() {
        MainActivity main = TestSupport.startAgreed();
        RecyclerView list = main.findViewById(R.id.rlv_goods);
        SmartRefreshLayout srl = main.findViewById(R.id.srl_refresh);
        waitUntil(() -> list.getAdapter().getItemCount() == 10);
        // The goods list is a two-column grid.
        assertEquals(2, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        View first = row(list, 0);
        assertEquals("纯棉短袖T恤男夏季宽松", text(first, R.id.tv_title));
        assertEquals("68.10", text(first, R.id.tv_price));
        assertStruck(first, "￥71.10");
        assertEquals("￥4.09", text(first, R.id.tv_back_price));
        assertEquals("3元券", text(first, R.id.tv_product_coupon));
        // The second good has no coupon, so its coupon label is GONE rather than empty.
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.tv_product_coupon).getVisibility());

        BACKEND.stop();
        try {
            loadMore(srl);
        } finally {
            BACKEND.start();
        }
        // The failed page was not appended, and the count is still page 1's ten.
        assertEquals(10, list.getAdapter().getItemCount());
        loadMore(srl);
        String page2 = "不粘锅炒锅家用";
        // Page 2's first title sits at index 10, right after page 1, so the failed request did not
        // advance the page number.
        assertEquals(page2, text(row(list, 10), R.id.tv_title));
        loadMore(srl);
        loadMore(srl);
        assertEquals(27, list.getAdapter().getItemCount());
        // autoLoadMore returning false means the layout refuses further loads once the last page
        // has arrived.
        assertFalse(srl.autoLoadMore());

        refresh(srl);
        // Only page 1 is left after the refresh, and the next load is page 2 again, so the refresh
        // resets the page counter.
        assertEquals(10, list.getAdapter().getItemCount());
        loadMore(srl);
        assertEquals(page2, text(row(list, 10), R.id.tv_title));
    }

    private static List<Object> popups(MainActivity main) {
        return main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof CommonAdDialog).collect(Collectors.toList());
    }

    static Intent next(Activity from) {
        // The one-element array lets the lambda store the intent it pops while polling.
        Intent[] started = new Intent[1];
        waitUntil(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        return started[0];
    }

    static void assertOpened(Activity from, String url) {
        Intent intent = next(from);
        assertEquals(BrowserActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(url, intent.getStringExtra("url"));
    }

    private static TextView title(TabLayout tabs, int i) {
        return tabs.getTabAt(i).getCustomView().findViewById(R.id.new_tab_title);
    }

    private static void assertStyle(TabLayout tabs, int i, boolean selected) {
        TextView title = title(tabs, i);
        // The selected and unselected states differ in color, size, weight and the visibility of
        // the v_tag marker under the title.
        assertEquals(selected ? 0xFFF6195C : 0xFFA9A9A9, title.getCurrentTextColor());
        assertEquals(selected ? 16f : 14f, title.getTextSize(), 0.01f); // sp at mdpi
        assertEquals(selected ? Typeface.BOLD : Typeface.NORMAL, title.getTypeface().getStyle());
        assertEquals(selected ? View.VISIBLE : View.INVISIBLE, tabs.getTabAt(i).getCustomView().findViewById(R.id.v_tag).getVisibility());
    }

    private static void refresh(SmartRefreshLayout srl) {
        // Asserting true makes sure the layout accepted the refresh before the test waits for it
        // to settle.
        assertTrue(srl.autoRefresh());
        TestSupport.settle(srl, () -> true);
    }

    private static void loadMore(SmartRefreshLayout srl) {
        assertTrue(srl.autoLoadMore());
        TestSupport.settle(srl, () -> true);
    }

    static void assertStruck(View view, String marketPrice) {
        TextView price = view.findViewById(R.id.tv_market_price);
        assertEquals(marketPrice, price.getText().toString());
        assertTrue((price.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
    }

    private static void tap(View view) {
        // DOWN and UP are sent back to back with no sleep, so the app treats the pair as a tap,
        // not a drag.
        touch(view, MotionEvent.ACTION_DOWN, 0, 0);
        touch(view, MotionEvent.ACTION_UP, 0, 0);
    }

    private static void drag(View layout, float dx, float dy) throws InterruptedException {
        // Touches go to the layout's first child, the image, which is where the drag and tap
        // handling is attached.
        View image = ((ViewGroup) layout).getChildAt(0);
        touch(image, MotionEvent.ACTION_DOWN, 0, 0);
        touch(image, MotionEvent.ACTION_MOVE, dx, dy);
        Thread.sleep(150); // the app tells a tap from a drag by the wall clock
        touch(image, MotionEvent.ACTION_UP, dx, dy);
    }

    private static void touch(View view, int action, float dx, float dy) {
        // Every event has down time and event time 0 and is placed at 300 plus the offset. Because
        // the timestamps carry no information, the timing has to come from the real sleep in drag.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 300 + dx, 300 + dy, 0));
    }
}
