/*
 * Exercises the rights tab (index 1) and the shopping tab (index 2) of a freshly started
 * MainActivity against the shared backend, whose canned data decides every title, tag and URL
 * asserted. open() starts the app and records the tab's fragment in frag. Helpers then find views
 * in it, force a full layout when pages or grid rows must exist, and read the next started intent
 * to see where a tap led. Network answers arrive asynchronously, so checks go through
 * TestSupport.waitUntil or settle. Tests that change backend data or stop the server restore it in
 * finally blocks, because that server is shared by every test.
 */
package com.it.lepandiscount;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.*;
import android.widget.*;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.hjq.http.EasyConfig;
import com.it.lepandiscount.base.BaseFragment;
import com.it.lepandiscount.module.common.activity.BrowserActivity;
import com.it.lepandiscount.module.home.activity.GoodsDetailsActivity;
import com.it.lepandiscount.module.home.bean.GoodsDataBean;
import com.it.lepandiscount.module.main.activity.MainActivity;
import com.it.lepandiscount.module.rights.fragment.RightsFragment;
import com.it.lepandiscount.widget.dialog.CommonAdDialog;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.ut.device.UTDevice;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Arrays;

/** Rights (特权) and shopping (购物) tabs, from the start against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RightsShoppingTest {
    /**
     * Prefix of the ad URLs in the backend's data; each path names its tab and slot, such as
     * rights/three/2.
     */
    private static final String ACT = "https://activity.example/";
    /**
     * Set by open() and read by the other helpers, so every test calls open first.
     */
    private MainActivity a;
    private Fragment frag;

    /** Starts the app, selects the tab, returns its view. */
    private View open(int index) {
        a = TestSupport.startAgreed();
        ((TabLayout) a.findViewById(R.id.tab_bottom)).getTabAt(index).select();
        // An always-true condition makes waitUntil idle the main looper exactly once, letting the
        // tab switch finish before fragments are searched.
        TestSupport.waitUntil(() -> true);
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            // Each tab fragment reports its own index; if several match, the last one wins.
            if (f instanceof BaseFragment && ((BaseFragment) f).getTabData().getIndex() == index) {
                frag = f;
            }
        }
        return frag.getView();
    }

    private void layout() {
        View d = a.getWindow().getDecorView();
        int e = View.MeasureSpec.EXACTLY;
        // Exact specs of 720 by 1280 px, the 360dp by 640dp screen at xhdpi's density of 2. OR-ing
        // EXACTLY with the size forms the same value makeMeasureSpec would.
        d.measure(e | 720, e | 1280);
        // Laying out the whole window places children for the latest selection, so view holders
        // and their positions can be read right after.
        d.layout(0, 0, 720, 1280);
    }

    private Intent next(Class<?> type) {
        // Consumes the intent, so successive calls check successive starts in order.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(type.getName(), i.getComponent().getClassName());
        return i;
    }

    private String url() {
        return next(BrowserActivity.class).getStringExtra("url");
    }

    private static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        // A real down and up pair at (1, 1) goes through touch handling, which performClick would
        // bypass.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** A visible TextView's text, or null. */
    private static String text(View row, int id) {
        TextView t = row.findViewById(id);
        // Hidden labels yield null, so the expected arrays use null for entries without a tag.
        return t.getVisibility() == View.VISIBLE ? t.getText().toString() : null;
    }

    private void threeRow(View v, String prefix) {
        View row = v.findViewById(R.id.ll_three_ad);
        // The row stays hidden until its ad data arrives.
        TestSupport.waitUntil(() -> row.getVisibility() == View.VISIBLE);
        int[] ids = {R.id.iv_three_ad_1, R.id.iv_three_ad_2, R.id.iv_three_ad_3};
        for (int i = 0; i < 3; i++) {
            v.findViewById(ids[i]).performClick();
            // Slot i opens ACT + prefix + (i + 1), for example rights/three/1 for the first image.
            assertEquals(ACT + prefix + (i + 1), url());
        }
    }

    @Test
    public void rightsHeadBannerPagesOpenTheirUrls() {
        Banner<?, ?> banner = open(1).findViewById(R.id.banner_head_ad);
        // The adapter is set only once banner data has loaded.
        TestSupport.waitUntil(() -> banner.getAdapter() != null);
        assertTrue(banner.getIndicator() instanceof CircleIndicator);
        // Three banner pages, so three indicator dots.
        assertEquals(3, banner.getIndicatorConfig().getIndicatorSize());
        // ViewPager2's first child is the RecyclerView that holds its pages.
        RecyclerView pages = (RecyclerView) banner.getViewPager2().getChildAt(0);
        for (int i = 1; i <= 3; i++) {
            // Positions 1 to 3 carry the three ads. Without animation the move is immediate, and
            // layout() then creates the holder at position i.
            banner.setCurrentItem(i, false);
            layout();
            pages.findViewHolderForAdapterPosition(i).itemView.performClick();
            assertEquals(ACT + "rights/hor/" + i, url());
        }
    }

    @Test
    public void rightsThreeImageRowOpensEachUrl() {
        threeRow(open(1), "rights/three/");
    }

    private CommonAdDialog popup(String name) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            // Popups are told apart by the image path in their arguments.
            if (f instanceof CommonAdDialog && f.getArguments().getString("imgPath").contains(name)) {
                return (CommonAdDialog) f;
            }
        }
        return null;
    }

    @Test
    public void rightsFloatingAdAndPopupsBehaveAsOnHome() {
        View v = open(1);
        View floating = v.findViewById(R.id.floating_ad);
        TestSupport.waitUntil(() -> floating.getVisibility() == View.VISIBLE);
        tap(v.findViewById(R.id.iv_floating_ad));
        assertEquals(ACT + "rights/floating", url());
        tap(v.findViewById(R.id.iv_close_floating));
        // Closing removes the floating ad from layout (GONE) rather than only hiding it.
        assertEquals(View.GONE, floating.getVisibility());

        for (int i = 1; i <= 2; i++) {
            String name = "rights_popup_" + i;
            // Each popup is awaited in turn, after the previous one was closed.
            TestSupport.waitUntil(() -> popup(name) != null);
            Dialog d = popup(name).getDialog();
            assertTrue(d.isShowing());
            d.findViewById(R.id.iv_content).performClick();
            assertEquals(ACT + "rights/popup/" + i, url());
            d.findViewById(R.id.iv_close).performClick();
        }
        // After both are closed, no rights popup fragment may remain.
        TestSupport.waitUntil(() -> popup("rights_popup") == null);
    }

    private void menus(RecyclerView left, RecyclerView right, int selected, String... cells) {
        layout();
        String[] heads = {"视频会员", "生活权益"};
        assertEquals(2, left.getChildCount());
        for (int i = 0; i < 2; i++) {
            TextView t = left.getChildAt(i).findViewById(R.id.tv_content);
            assertEquals(heads[i], t.getText().toString());
            // The selected heading is black, the other grey #757575.
            assertEquals(Color.parseColor(i == selected ? "#000000" : "#757575"), t.getCurrentTextColor());
        }
        // cells holds title and tag pairs, so half its length is the row count; eight values mean
        // four rows.
        assertEquals(cells.length / 2, right.getChildCount());
        for (int i = 0; i < cells.length / 2; i++) {
            View row = right.getChildAt(i);
            assertEquals(cells[2 * i], text(row, R.id.tv_title));
            assertEquals(cells[2 * i + 1], text(row, R.id.tv_tag));
            ImageView icon = row.findViewById(R.id.iv_icon);
            // Icons load from the backend, so each row waits for its drawable.
            TestSupport.waitUntil(() -> icon.getDrawable() != null);
        }
    }

    @Test
    public void rightsMenusSwitchAndOpenEquityDetails() {
        View v = open(1);
        RecyclerView left = v.findViewById(R.id.rlv_left_menu);
        RecyclerView right = v.findViewById(R.id.rlv_rigth_menu);
        TestSupport.waitUntil(() -> right.getAdapter().getItemCount() > 0);
        // The right menu lays out four entries per row.
        assertEquals(4, ((GridLayoutManager) right.getLayoutManager()).getSpanCount());
        menus(left, right, 0, "视频月卡", "立减5元", "视频季卡", null, "视频年卡", "热卖", "体育会员", null);
        String details = "https://h5.shop.example/equity/equityDetails?id=";
        right.getChildAt(1).performClick();
        // Entry 1 of the first menu opens the equity details page with id 102.
        assertEquals(details + "102", url());

        // Choosing the second heading swaps the right menu to that heading's three entries.
        left.getChildAt(1).performClick();
        menus(left, right, 1, "外卖会员", "首月1元", "网盘会员", null, "音乐会员", "9折");
        right.getChildAt(2).performClick();
        // The third entry of the second menu has id 203.
        assertEquals(details + "203", url());
    }

    private static void style(TabLayout tabs, int i, boolean selected) {
        View c = tabs.getTabAt(i).getCustomView();
        TextView t = c.findViewById(R.id.new_tab_title);
        // Selected tabs use 0xFFF6195C, bold and 32px; unselected tabs use 0xFFA9A9A9, regular and
        // 28px. The tag view is visible only under the selected tab.
        assertEquals(selected ? 0xFFF6195C : 0xFFA9A9A9, t.getCurrentTextColor());
        assertEquals(selected, t.getTypeface() != null && t.getTypeface().isBold());
        assertEquals(selected ? 32f : 28f, t.getTextSize(), 0.1f);
        assertEquals(selected ? View.VISIBLE : View.INVISIBLE, c.findViewById(R.id.v_tag).getVisibility());
    }

    @Test
    public void rightsCategoriesAndPullToRefreshReloadsAll() {
        View v = open(1);
        TabLayout tabs = v.findViewById(R.id.tab_qy);
        ViewPager pager = v.findViewById(R.id.vp_qy);
        RecyclerView right = v.findViewById(R.id.rlv_rigth_menu);
        View floating = v.findViewById(R.id.floating_ad);
        // Waits for the floating ad too, so closing it below is a real change for the reload to
        // undo.
        TestSupport.waitUntil(() -> tabs.getTabCount() == 3 && floating.getVisibility() == View.VISIBLE);
        String[] names = {"热门推荐", "生活服务", "吃喝玩乐"};
        for (int i = 0; i < 3; i++) {
            assertEquals(names[i], text(tabs.getTabAt(i).getCustomView(), R.id.new_tab_title));
        }
        style(tabs, 0, true);
        style(tabs, 1, false);
        tabs.getTabAt(1).select();
        layout();
        style(tabs, 0, false);
        style(tabs, 1, true);
        // categoryFragment holds one page fragment per category; index 1 is the now selected 生活服务
        // page.
        ViewGroup page = ((RightsFragment) frag).categoryFragment.get(1).getView().findViewById(R.id.home_item_category);
        String[] entries = {"生鲜超市", "新人", "水电缴费", null, "加油优惠", "8折", "视频会员", null};
        assertEquals(4, page.getChildCount());
        for (int i = 0; i < 4; i++) {
            assertEquals(entries[2 * i], text(page.getChildAt(i), R.id.tv_title));
            assertEquals(entries[2 * i + 1], text(page.getChildAt(i), R.id.tv_tag));
        }
        // The third entry, 加油优惠, links outside the ad domain to the fuel page.
        page.getChildAt(2).performClick();
        assertEquals("https://life.example/fuel", url());

        // Change what a reload puts back: second menu entry chosen, floating ad closed.
        ((RecyclerView) v.findViewById(R.id.rlv_left_menu)).getChildAt(1).performClick();
        // The second menu has three entries, so this count shows the switch took effect.
        assertEquals(3, right.getAdapter().getItemCount());
        tap(v.findViewById(R.id.iv_close_floating));
        Banner<?, ?> banner = v.findViewById(R.id.banner_head_ad);
        Object oldBanner = banner.getAdapter();
        PagerAdapter oldPager = pager.getAdapter();
        SmartRefreshLayout srl = v.findViewById(R.id.srl_refresh);
        // autoRefresh returns true when it starts a refresh.
        assertTrue(srl.autoRefresh());
        // A new pager adapter shows the reload reached the categories; settle also waits for the
        // refresh layout to come to rest.
        TestSupport.settle(srl, () -> pager.getAdapter() != oldPager);
        assertFalse(srl.isRefreshing());
        // After the reload the floating ad is back, the banner has a new adapter, and the right
        // menu shows the first heading's four entries again.
        assertEquals(View.VISIBLE, floating.getVisibility());
        assertNotSame(oldBanner, banner.getAdapter());
        assertEquals(4, right.getAdapter().getItemCount());

        // A reload whose rights menu comes back empty leaves both menus empty.
        JsonElement rights = TestSupport.BACKEND.getData().get("rights");
        // Replaces the "rights" data with an empty array for this reload only; finally restores it
        // because the backend is shared.
        TestSupport.BACKEND.getData().add("rights", new JsonArray());
        try {
            assertTrue(srl.autoRefresh());
            TestSupport.settle(srl, () -> right.getAdapter().getItemCount() == 0);
        } finally {
            TestSupport.BACKEND.getData().add("rights", rights);
        }
        // The left menu empties too, not just the right one.
        assertEquals(0, ((RecyclerView) v.findViewById(R.id.rlv_left_menu)).getAdapter().getItemCount());
    }

    @Test
    public void shoppingAdsLikeGoodsAndGoodsDetails() throws Exception {
        View v = open(2);
        threeRow(v, "shopping/three/");
        RecyclerView grid = v.findViewById(R.id.rlv_data);
        RecyclerView.Adapter<?> ad = grid.getAdapter();
        // 21 items once the first page has arrived; the request checked below asks for size=20.
        TestSupport.waitUntil(() -> ad.getItemCount() == 21);
        // Position 2 is view type 2, the list ad, placed between goods of view type 1.
        assertEquals(2, ad.getItemViewType(2));
        assertEquals(1, ad.getItemViewType(3));
        GridLayoutManager glm = (GridLayoutManager) grid.getLayoutManager();
        assertEquals(2, glm.getSpanCount());
        // The ad spans both grid columns, taking a full row.
        assertEquals(2, glm.getSpanSizeLookup().getSpanSize(2));

        // The URL the stand-in got (kept as cache key).
        byte[] md5 = MessageDigest.getInstance("MD5").digest(UTDevice.getUtdid(a).getBytes("UTF-8"));
        // The HTTP library's cache is keyed by request, so the key holding the goods-like path
        // shows the query the app sent.
        String sent = EasyConfig.getInstance().getCache().keySet().stream()
                .filter(k -> k.contains("/mall/rebate/goods/like?")).findFirst().get();
        // Splitting on ?, & and newlines yields bare parameters, checked as a set so their order
        // does not matter.
        assertTrue(Arrays.asList(sent.split("[?&\n]")).containsAll(Arrays.asList("current=1", "size=20",
                "deviceValue=" + String.format("%032x", new BigInteger(1, md5)), "deviceEncrypt=MD5", "deviceType=UTDID")));

        layout();
        // Runs after layout(), so holders for positions 1 to 3 exist.
        grid.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals(ACT + "shopping/list-ad", url());
        // Positions 1 and 3 are the goods on either side of the ad.
        for (int i = 1; i <= 3; i += 2) {
            View row = grid.findViewHolderForAdapterPosition(i).itemView;
            row.performClick();
            GoodsDataBean g = next(GoodsDetailsActivity.class).getParcelableExtra("goodsDetails");
            // The tapped row's title matches the parcelable good, tying the detail screen to the
            // right item.
            assertEquals(text(row, R.id.tv_title), g.getTitle());
        }
    }

    @Test
    public void shoppingLoadMoreRefreshEmptyAndFailedPages() {
        View v = open(2);
        RecyclerView.Adapter<?> ad = ((RecyclerView) v.findViewById(R.id.rlv_data)).getAdapter();
        SmartRefreshLayout srl = v.findViewById(R.id.srl_refresh);
        TestSupport.waitUntil(() -> ad.getItemCount() == 21);
        // Page 2 fails (stand-in down), then is asked again and appended.
        TestSupport.BACKEND.stop();
        try {
            assertTrue(srl.autoLoadMore());
            // An always-true condition here means waiting only for the refresh layout to come to
            // rest.
            TestSupport.settle(srl, () -> true);
        } finally {
            TestSupport.BACKEND.start();
        }
        // The failed page adds nothing, and the next load-more asks for page 2 again.
        assertEquals(21, ad.getItemCount());
        assertTrue(srl.autoLoadMore());
        // Page 2 adds seven goods, taking the count from 21 to 28.
        TestSupport.settle(srl, () -> ad.getItemCount() == 28);
        // Page 3 is empty: the list stays and load-more ends.
        assertTrue(srl.autoLoadMore());
        TestSupport.settle(srl, () -> true);
        assertEquals(28, ad.getItemCount());
        // After an empty page, autoLoadMore returns false because load-more has ended.
        assertFalse(srl.autoLoadMore());
        // Refresh starts again at page 1, and load-more works again.
        assertTrue(srl.autoRefresh());
        // Refresh brings the list back to page 1's 21 items and re-enables load-more.
        TestSupport.settle(srl, () -> ad.getItemCount() == 21);
        assertTrue(srl.autoLoadMore());
        TestSupport.settle(srl, () -> ad.getItemCount() == 28);
    }
}
