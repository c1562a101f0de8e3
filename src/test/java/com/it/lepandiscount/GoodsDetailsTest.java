/*
 * Opens GoodsDetailsActivity from rows of the home goods list of an agreed MainActivity, then
 * checks what the screen shows and how buying works. The display test covers banner pages, prices,
 * the struck original price, the coupon row and the saving line for three goods. The buying test
 * covers login first, then an ACTION_VIEW trade link for type 1 and an opened link for type 2, and
 * finally a toast with no started activity when the server refuses the session.
 */
package com.it.lepandiscount;

import static com.it.lepandiscount.HomeTabTest.assertOpened;
import static com.it.lepandiscount.TestSupport.waitUntil;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.alibclogin.AlibcLogin;
import com.google.gson.Gson;
import com.it.lepandiscount.base.MyApplication;
import com.it.lepandiscount.module.common.activity.LoginActivity;
import com.it.lepandiscount.module.common.api.LoginDataApi;
import com.it.lepandiscount.module.home.activity.GoodsDetailsActivity;
import com.it.lepandiscount.module.main.activity.MainActivity;
import com.youth.banner.Banner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Goods details opened from goods tapped on the home tab, and buying there. */
@RunWith(RobolectricTestRunner.class)
public class GoodsDetailsTest {

    @Test
    public void detailsShowPicturesPricesCouponAndSaving() {
        MainActivity main = TestSupport.startAgreed();
        GoodsDetailsActivity cup = open(main, 2); // 3 small images, coupon 10, no rebate
        Banner banner = cup.findViewById(R.id.banner);
        assertEquals(3, banner.getRealCount());
        // The page label starts at 1/3, and the test expects setCurrentItem(2) to display page 2,
        // so the index passed is not the zero-based page.
        assertEquals("1/3", text(cup, R.id.tv_page));
        banner.setCurrentItem(2);
        assertEquals("2/3", text(cup, R.id.tv_page));
        assertEquals("123.00", text(cup, R.id.tv_price));
        // The original price is drawn struck through with a ￥ sign, while tv_price holds the bare
        // amount.
        HomeTabTest.assertStruck(cup.getWindow().getDecorView(), "￥133.00");
        assertEquals("保温杯316不锈钢大容量", text(cup, R.id.tv_title));
        // No rebate hides the rebate row, while a coupon shows its own row.
        assertEquals(View.GONE, cup.findViewById(R.id.ll_back_container).getVisibility());
        assertEquals(View.VISIBLE, cup.findViewById(R.id.ll_coupe).getVisibility());
        assertEquals("10", text(cup, R.id.tv_coupe_money));
        // The coupon's start and end dates show on two lines.
        assertEquals("2025-01-01\n2026-12-31", text(cup, R.id.tv_can_use_date));
        assertEquals("比直接下单多省10元", text(cup, R.id.tv_show_save_money));
        View ad = cup.findViewById(R.id.iv_you_like);
        // The click is made only once the ad image has a tag, that is, after the ad has been
        // bound.
        waitUntil(() -> ad.getTag() != null);
        ad.performClick();
        assertOpened(cup, "https://activity.example/details/you-like");
        cup.findViewById(R.id.rl_back).performClick();
        // The back button must finish the details screen.
        assertTrue(cup.isFinishing());

        GoodsDetailsActivity shirt = open(main, 0); // no small images, rebate 4.09, coupon 3
        assertEquals("1/1", text(shirt, R.id.tv_page));
        // Without small images the banner has one page, the main picture, whose address ends in
        // the goods image name.
        assertTrue(((Banner) shirt.findViewById(R.id.banner)).getAdapter().getRealData(0).toString().endsWith("goods_680100200300.png"));
        assertEquals("4.09", text(shirt, R.id.tv_back_money_1));
        // The saving is coupon plus rebate: 3 + 4.09 gives 7.09 here, and the cup's 10 with no
        // rebate gave 10.
        assertEquals("比直接下单多省7.09元", text(shirt, R.id.tv_show_save_money));

        GoodsDetailsActivity earphones = open(main, 1); // rebate 2.30, empty coupon
        // An empty coupon hides the coupon row entirely.
        assertEquals(View.GONE, earphones.findViewById(R.id.ll_coupe).getVisibility());
        assertEquals("比直接下单多省2.30元", text(earphones, R.id.tv_show_save_money));
    }

    @Test
    public void buyingAsksLoginThenOpensTheTaobaoOrPddLinkOrShowsTheRefusal() {
        MainActivity main = TestSupport.startAgreed();
        GoodsDetailsActivity tb = open(main, 2);
        tb.findViewById(R.id.tv_buy_now).performClick();
        // Buying while logged out first starts LoginActivity.
        Intent toLogin = HomeTabTest.next(tb);
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        ((TextView) login.findViewById(R.id.et_phone)).setText("13900001111");
        ((TextView) login.findViewById(R.id.et_password)).setText("abc123");
        login.findViewById(R.id.tv_login).performClick();
        // Logs in through the form and waits until the login screen finishes itself.
        waitUntil(login::isFinishing);

        // Type 1: refused without a stored session key: sign-in, session key, sign-out, retry.
        tb.findViewById(R.id.ll_coupe).performClick();
        Intent trade = HomeTabTest.next(tb);
        // Type 1 ends in an ACTION_VIEW intent with the trade link, and the outside sign-in is
        // left signed out.
        assertEquals(Intent.ACTION_VIEW, trade.getAction());
        assertEquals("https://item.taobao.example/item.htm?id=680100202534", trade.getDataString());
        assertFalse(AlibcLogin.getInstance().isLogin());

        // No screen of the app starts type 2: the same goods with that type.
        GoodsDetailsActivity pdd = Robolectric.buildActivity(GoodsDetailsActivity.class, new Intent(tb.getIntent()).putExtra("type", 2)).setup().get();
        pdd.findViewById(R.id.tv_buy_now).performClick();
        assertOpened(pdd, "https://mobile.pdd.example/goods.html?goods_id=680100202534");

        // A session the stand-in doesn't know: its refusal shows as a toast on both paths.
        for (GoodsDetailsActivity details : new GoodsDetailsActivity[]{pdd, tb}) {
            // The server does not accept this access token, so each path must show 请先登录 and start
            // nothing.
            MyApplication.getInstance().setLoginBackData(new Gson().fromJson("{accessToken:'gone'}", LoginDataApi.LoginBackData.class));
            // Resetting toasts first lets the wait see only the toast from this click.
            ShadowToast.reset();
            details.findViewById(R.id.tv_buy_now).performClick();
            waitUntil(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
            assertNull(shadowOf(details).getNextStartedActivity());
        }
    }

    /** Taps the home tab's goods there and builds the screen it starts. */
    private static GoodsDetailsActivity open(MainActivity main, int position) {
        RecyclerView list = main.findViewById(R.id.rlv_goods);
        // Waits until a row exists at position, counted from 0, before clicking it.
        waitUntil(() -> list.getAdapter().getItemCount() > position);
        TestSupport.row(list, position).performClick();
        // getNextStartedActivity removes the intent it returns, so each call takes the one started
        // by its own click.
        return Robolectric.buildActivity(GoodsDetailsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private static String text(Activity activity, int id) {
        // Throws ClassCastException if the id does not belong to a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
