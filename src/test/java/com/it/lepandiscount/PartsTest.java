/*
 * Drives list adapters, a fragment, dialogs and browser screens directly inside a started
 * MainActivity, checking what each row or page shows and where a tap leads. Test data comes from
 * JSON literals parsed by json(), with image links pointing at the shared backend so pictures
 * really load. show() attaches an adapter's list over the activity's content and waits for every
 * row. Each test starts its own activity through TestSupport, which also drives the main looper.
 * The ad-dialog test also steps the looper's clock to time the close button, and the policy test
 * starts without prior agreement so the policy dialog is present.
 */
package com.it.lepandiscount;

import static com.it.lepandiscount.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.hjq.gson.factory.GsonFactory;
import com.it.lepandiscount.module.common.activity.BrowserActivity;
import com.it.lepandiscount.module.common.activity.NormalBrowserActivity;
import com.it.lepandiscount.module.common.api.BannerDataApi.BannerData;
import com.it.lepandiscount.module.home.activity.GoodsDetailsActivity;
import com.it.lepandiscount.module.home.adapter.GoodsHomeListAdapter;
import com.it.lepandiscount.module.home.adapter.TypeGoodsAdapter;
import com.it.lepandiscount.module.home.bean.GoodsDataBean;
import com.it.lepandiscount.module.main.activity.MainActivity;
import com.it.lepandiscount.module.rights.adapter.RightMenuAdapter;
import com.it.lepandiscount.module.rights.adapter.RightsHorAdAdapter;
import com.it.lepandiscount.module.rights.bean.LeftMenuDataBean;
import com.it.lepandiscount.module.rights.bean.RightMenuDataBean;
import com.it.lepandiscount.module.shopping.adapter.GoodsListAdapter;
import com.it.lepandiscount.module.shopping.fragment.GoodsListFragment;
import com.it.lepandiscount.widget.dialog.CommonAdDialog;
import com.it.lepandiscount.widget.dialog.PolicyDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Parts no screen starts, hosted in the main screen; policy links; browsers. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PartsTest {

    /**
     * Lets test JSON use single quotes and a {h} placeholder: for example
     * "{'img':'{h}/img/r1.png'}" becomes {"img":"<backend URL>/img/r1.png"}, which the app's
     * shared Gson then parses into the TypeToken's full generic type.
     */
    private static <T> T json(String text, TypeToken<T> type) {
        return GsonFactory.getSingletonGson().fromJson(text.replace('\'', '"').replace("{h}", TestSupport.BACKEND.getUrl()), type.getType());
    }

    /**
     * Three goods with deliberate gaps: the first has a coupon of 3 but no item id or picture, the
     * second has item id 2 and a picture on the backend, and the third has no title and no rebate,
     * which the fragment test uses to see the rebate hidden.
     */
    private static ArrayList<GoodsDataBean> goods() {
        return json("[{'title':'T恤','lwzkPrice':'68.1','zkFinalPrice':'71.1','rebateMoney':'4.09','couponAmount':'3'},"
                + "{'itemId':'2','title':'耳机','pictUrl':'{h}/img/p.png','lwzkPrice':'38.4','zkFinalPrice':'40.4','rebateMoney':'2.3'},"
                + "{'lwzkPrice':'9.9','zkFinalPrice':'12'}]", new TypeToken<ArrayList<GoodsDataBean>>() { });
    }

    /** Lays the rows out on the screen. */
    private static RecyclerView show(MainActivity activity, RecyclerView.Adapter<?> adapter) {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        // -1 is MATCH_PARENT for both sides, and the list is added over the activity's own content
        // rather than replacing it.
        activity.addContentView(list, new ViewGroup.LayoutParams(-1, -1));
        // Rows become children only once laid out, and a RecyclerView creates only the rows that
        // fit, so this wait assumes every row fits on the screen; getChildAt(i) then reaches row
        // i.
        TestSupport.waitUntil(() -> list.getChildCount() == adapter.getItemCount());
        return list;
    }

    @Test
    public void goodsAdaptersShowTheirRowsAndReportTaps() {
        MainActivity activity = TestSupport.startAgreed();
        // Only the first two goods are used: one with a coupon and one without, the second also
        // carrying the picture checked at the end.
        List<GoodsDataBean> goods = goods().subList(0, 2);
        List<GoodsDataBean> tapped = new ArrayList<>();
        GoodsHomeListAdapter home = new GoodsHomeListAdapter(activity);
        home.setGoodsDataBeanList(goods);
        home.setOnItemClickListener(tapped::add);
        TypeGoodsAdapter type = new TypeGoodsAdapter();
        type.setTypeGoodsDataBeans(goods);
        type.setOnGoodsItemClickListener(tapped::add);
        // Both lists get the same goods, so each row index can be checked across the two adapters
        // in one loop.
        RecyclerView[] lists = {show(activity, home), show(activity, type)};
        for (int i = 0; i < 2; i++) {
            for (RecyclerView list : lists) {
                View row = list.getChildAt(i);
                GoodsDataBean g = goods.get(i);
                assertEquals(g.getTitle(), text(row, R.id.tv_title));
                // The original price gets a "￥" prefix and a strike-through in both adapters,
                // while tv_price shows the discounted price bare.
                assertEquals("￥" + g.getZkFinalPrice(), text(row, R.id.tv_market_price));
                assertTrue((((TextView) row.findViewById(R.id.tv_market_price)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
                assertEquals(g.getLwzkPrice(), text(row, R.id.tv_price));
                // The rebate carries "￥" only in the home adapter.
                assertEquals((list == lists[0] ? "￥" : "") + g.getRebateMoney(), text(row, R.id.tv_back_price));
                // The coupon label shows only for the first good, the one with couponAmount.
                assertEquals(i == 0 ? View.VISIBLE : View.GONE, row.findViewById(R.id.tv_product_coupon).getVisibility());
                // Clicks happen in loop order, home row then category row for each index, which
                // fixes the order expected in tapped below.
                row.performClick();
            }
        }
        // The category adapter words the coupon of 3 as "3元券".
        assertEquals("3元券", text(lists[1].getChildAt(0), R.id.tv_product_coupon));
        assertEquals(List.of(goods.get(0), goods.get(0), goods.get(1), goods.get(1)), tapped);

        // The shopping list's ad row comes after two goods: with one, that one shows alone.
        GoodsListAdapter shopping = new GoodsListAdapter(activity);
        shopping.saveAdData("https://activity.example/ad.png", "https://activity.example/ad");
        shopping.setGoodsDataBeanList(goods.subList(0, 1));
        assertEquals("T恤", text(show(activity, shopping).getChildAt(0), R.id.tv_title));
        assertEquals(1, shopping.getItemCount());

        // The category picture (solid) loses its top corners only.
        ImageView picture = lists[1].getChildAt(1).findViewById(R.id.iv_icon);
        // The picture loads from the backend asynchronously, so the test waits until the drawable
        // is a bitmap before reading pixels.
        TestSupport.waitUntil(() -> picture.getDrawable() instanceof BitmapDrawable);
        Bitmap bitmap = ((BitmapDrawable) picture.getDrawable()).getBitmap();
        int w = bitmap.getWidth() - 1;
        int h = bitmap.getHeight() - 1;
        // Each triple is x, y and expected alpha: the two top corner pixels are fully transparent,
        // while the top middle and both bottom corners are fully opaque.
        for (int[] a : new int[][]{{0, 0, 0}, {w, 0, 0}, {w / 2, 0, 255}, {0, h, 255}, {w, h, 255}}) {
            // Shifting the ARGB pixel right by 24 without sign leaves only the alpha byte, 0 to
            // 255.
            assertEquals(a[2], bitmap.getPixel(a[0], a[1]) >>> 24);
        }
    }

    @Test
    public void rightsAdaptersShowEachEntrysGoodsAndBannersAndReportTaps() {
        MainActivity activity = TestSupport.startAgreed();
        List<LeftMenuDataBean> menus = json("[{'goodsLists':[{'title':'视频会员'},{'title':'音乐会员'}]},{'goodsLists':[{'title':'打车券'}]}]", new TypeToken<List<LeftMenuDataBean>>() { });
        List<Object> tapped = new ArrayList<>();
        RightMenuAdapter right = new RightMenuAdapter(activity);
        right.setLeftMenuDataBeans(menus);
        right.setOnRightChildMenuClickListener(tapped::add);
        RecyclerView rows = show(activity, right);
        for (int i = 0; i < 2; i++) {
            RecyclerView children = rows.getChildAt(i).findViewById(R.id.rlv_child_list);
            List<RightMenuDataBean> entry = menus.get(i).getGoodsLists();
            assertEquals(entry.size(), children.getChildCount());
            for (int j = 0; j < entry.size(); j++) {
                assertEquals(entry.get(j).getTitle(), text(children.getChildAt(j), R.id.tv_title));
                children.getChildAt(j).performClick();
                assertEquals(List.of(entry.get(j)), tapped);
                tapped.clear();
            }
        }

        List<BannerData> banners = json("[{'img':'{h}/img/r1.png'},{'img':'{h}/img/r2.png'}]", new TypeToken<List<BannerData>>() { });
        RightsHorAdAdapter ads = new RightsHorAdAdapter(activity);
        ads.setBannerDataList(banners);
        ads.setOnItemClickListener(tapped::add);
        RecyclerView adRows = show(activity, ads);
        adRows.getChildAt(1).findViewById(R.id.iv_content).performClick();
        adRows.getChildAt(0).findViewById(R.id.iv_content).performClick();
        assertEquals(List.of(banners.get(1), banners.get(0)), tapped);
    }

    @Test
    public void goodsListFragmentLaysGoodsTwoPerRowAndOpensDetails() {
        MainActivity activity = TestSupport.startAgreed();
        // All three goods go in, and commitNow attaches the fragment synchronously so its view
        // exists on the next line.
        GoodsListFragment fragment = GoodsListFragment.init(goods());
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ViewGroup grid = fragment.getView().findViewById(R.id.home_item_category);
        // The third card having a width means the grid has measured and placed a second row.
        TestSupport.waitUntil(() -> grid.getChildAt(2).getWidth() > 0);
        View first = grid.getChildAt(0);
        // (720px screen - 32) / 2 each, inside 16px paddings.
        int[][] boxes = {{16, first.getTop()}, {360, first.getTop()}, {16, first.getBottom()}};
        for (int i = 0; i < 3; i++) {
            View card = grid.getChildAt(i);
            // Each card is 344px wide. The second sits at 16 + 344 = 360 on the first row, and the
            // third starts a new row at the first card's bottom.
            assertEquals(List.of(344, boxes[i][0], boxes[i][1]), List.of(card.getWidth(), card.getLeft(), card.getTop()));
        }
        assertEquals("￥4.09", text(first, R.id.tv_back_price));
        // The third good has no rebate, so its rebate label is hidden.
        assertEquals(View.GONE, grid.getChildAt(2).findViewById(R.id.tv_back_price).getVisibility());

        grid.getChildAt(1).performClick();
        // shadowOf(activity) records started intents instead of launching them; this pops the one
        // the card click produced.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(GoodsDetailsActivity.class.getName(), intent.getComponent().getClassName());
        // The second good is passed whole as a parcelable, so its item id "2" arrives with it.
        assertEquals("2", ((GoodsDataBean) intent.getParcelableExtra("goodsDetails")).getItemId());
    }

    @Test
    public void adDialogShowsItsCloseButtonOnlyAfterItsSeconds() {
        MainActivity activity = TestSupport.startAgreed();
        // The main looper is driven by hand here, so its clock only moves when idle or idleFor is
        // called.
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        String img = TestSupport.BACKEND.getUrl() + "/img/ad.png";
        // Two dialogs with 1 and 3 seconds are shown together, so both countdowns run on the same
        // clock.
        CommonAdDialog[] ads = {CommonAdDialog.init(img, 1), CommonAdDialog.init(img, 3)};
        // Taken before show, this gives a lower bound on when either countdown could have begun.
        long shown = SystemClock.uptimeMillis();
        ads[0].show(activity.getSupportFragmentManager(), "a");
        ads[1].show(activity.getSupportFragmentManager(), "b");
        main.idle();
        // The delay counts from when the window takes the views, within this idle.
        long attached = SystemClock.uptimeMillis();
        for (int i = 0; i < 2; i++) {
            View close = ads[i].getDialog().findViewById(R.id.iv_close);
            // 1000 ms for the first dialog, 3000 ms for the second.
            long delay = 1000 + 2000 * i;
            // Moves the clock to 1 ms before the earliest possible end, shown + delay, where the
            // close button must still be invisible.
            main.idleFor(Duration.ofMillis(shown + delay - 1 - SystemClock.uptimeMillis()));
            assertEquals(View.INVISIBLE, close.getVisibility());
            // Then moves it to attached + delay, the latest possible end, where the button must be
            // visible. For the second dialog the clock is already past 1000 ms, so each duration
            // is computed from the current time.
            main.idleFor(Duration.ofMillis(attached + delay - SystemClock.uptimeMillis()));
            assertEquals(View.VISIBLE, close.getVisibility());
        }
    }

    @Test
    public void policyLinksOpenTheBrowserWhichLoadsItsUrlAndGoesBack() {
        // Uses start() instead of startAgreed(), so no agreement is stored and the launcher shows
        // the dialog tagged "policy".
        MainActivity activity = TestSupport.start().get();
        TextView content = ((PolicyDialog) activity.getSupportFragmentManager().findFragmentByTag("policy")).getDialog().findViewById(R.id.tv_content);
        Spanned text = (Spanned) content.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // Exactly two links in the policy text, matched in order to the names below.
        assertEquals(2, links.length);
        String[] names = {"《用户使用协议》", "《隐私政策》"};
        String page = "https://h5.discount-app.example/systemSettings/";
        // The first two URLs come from tapping the links; the third is passed straight to
        // startBrowserActivity to check the plain browser with an arbitrary URL.
        String[] urls = {page + "userAgreement", page + "privacyAgreement", "https://activity.example/x"};
        for (int i = 0; i < 3; i++) {
            if (i < 2) {
                assertEquals(names[i], text.subSequence(text.getSpanStart(links[i]), text.getSpanEnd(links[i])).toString());
                links[i].onClick(content);
            } else {
                BrowserActivity.startBrowserActivity(activity, urls[2]);
            }
            Intent intent = shadowOf(activity).getNextStartedActivity();
            // Policy links open NormalBrowserActivity, which this assignment shows is a
            // BrowserActivity subclass, while the direct call opens BrowserActivity itself.
            Class<? extends BrowserActivity> screen = i < 2 ? NormalBrowserActivity.class : BrowserActivity.class;
            assertEquals(screen.getName(), intent.getComponent().getClassName());
            assertEquals(urls[i], intent.getStringExtra("url"));
            // Building the screen from the recorded intent runs its full setup, so the WebView has
            // already been told to load the url extra.
            BrowserActivity browser = Robolectric.buildActivity(screen, intent).setup().get();
            assertEquals(urls[i], shadowOf((WebView) browser.findViewById(R.id.web_view)).getLastLoadedUrl());
            browser.findViewById(R.id.iv_back).performClick();
            // The back button finishes the browser screen.
            assertTrue(browser.isFinishing());
        }
    }
}
