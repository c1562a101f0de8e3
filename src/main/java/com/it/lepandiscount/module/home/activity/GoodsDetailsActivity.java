/*
 * Shows one product's details and hands the purchase off to an outside flow. initData reads a
 * GoodsDataBean and an int type from the launching Intent, fills the banner, price, rebate and
 * coupon views, and separately requests one ad for the bottom slot. A buy tap needs app login
 * data. With type 1 it asks the server for a link through GetTbkLinkApi and opens it with
 * AlibcTrade; on a non-token failure it runs Alibc login, the TopAuth dialog and a session-key
 * upload, then logs out and retries. Any other type opens a GetPddLinkApi link in BrowserActivity.
 */
package com.it.lepandiscount.module.home.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.alibclogin.AlibcLogin;
import com.alibaba.alibcprotocol.callback.AlibcLoginCallback;
import com.alibaba.alibcprotocol.callback.AlibcTradeCallback;
import com.alibaba.alibcprotocol.param.AlibcShowParams;
import com.alibaba.alibcprotocol.param.AlibcTaokeParams;
import com.alibaba.alibcprotocol.param.OpenType;
import com.baichuan.nb_trade.AlibcTrade;
import com.bumptech.glide.Glide;
import com.hjq.http.EasyHttp;
import com.hjq.http.exception.TokenException;
import com.hjq.http.listener.OnHttpListener;
import com.it.lepandiscount.R;
import com.it.lepandiscount.base.BaseActivity;
import com.it.lepandiscount.base.MyApplication;
import com.it.lepandiscount.module.common.activity.BrowserActivity;
import com.it.lepandiscount.module.common.activity.LoginActivity;
import com.it.lepandiscount.module.common.api.BannerDataApi;
import com.it.lepandiscount.module.home.api.GetPddLinkApi;
import com.it.lepandiscount.module.home.api.GetTbkLinkApi;
import com.it.lepandiscount.module.home.api.TbTokenAccessApi;
import com.it.lepandiscount.module.home.bean.GoodsDataBean;
import com.it.lepandiscount.net.bean.HttpData;
import com.it.lepandiscount.utils.XToastUtils;
import com.randy.alibcextend.auth.AuthCallback;
import com.randy.alibcextend.auth.TopAuth;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.listener.OnPageChangeListener;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The bound views are assigned by GoodsDetailsActivity_ViewBinding and set back to null on unbind,
 * so they are only usable between those two points.
 */
public class GoodsDetailsActivity extends BaseActivity {
    @BindView(R.id.rl_back)
    RelativeLayout rl_back;
    @BindView(R.id.banner)
    Banner banner;
    @BindView(R.id.tv_page)
    TextView tv_page;
    @BindView(R.id.ll_back_container)
    LinearLayout ll_back_container;
    @BindView(R.id.tv_back_money_1)
    TextView tv_back_money_1;
    @BindView(R.id.tv_price)
    TextView tv_price;
    @BindView(R.id.tv_market_price)
    TextView tv_market_price;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.tv_coupe_money)
    TextView tv_coupe_money;
    @BindView(R.id.tv_can_use_date)
    TextView tv_can_use_date;
    @BindView(R.id.tv_desc_price)
    TextView tv_desc_price;
    @BindView(R.id.tv_show_save_money)
    TextView tv_show_save_money;
    @BindView(R.id.ll_coupe)
    LinearLayout ll_coupe;
    @BindView(R.id.tv_type)
    TextView tv_type;
    @BindView(R.id.tv_step1_desc)
    TextView tv_step1_desc;
    @BindView(R.id.tv_buy_now)
    TextView tv_buy_now;
    @BindView(R.id.ll_you_like)
    LinearLayout ll_you_like;
    @BindView(R.id.iv_you_like)
    ImageView iv_you_like;
    /**
     * Set in initData from the Intent. initData may replace an empty image list with a one-item
     * list, so later reads of getSmallImages always see at least one entry.
     */
    private GoodsDataBean goodsDataBean;
    /**
     * 1 selects the first label pair and the Alibc trade path; every other value selects the
     * second pair and the GetPddLinkApi path. It defaults to 1 when the extra is absent.
     */
    private int type;

    /**
     * Stores the product under "goodsDetails" and the type under "type"; initData reads these same
     * keys back, so both sides must change together.
     */
    public static void startGoodsDetailsActivity(BaseActivity activity, GoodsDataBean goodsDataBean, int type) {
        Intent intent = new Intent(activity, GoodsDetailsActivity.class);
        intent.putExtra("goodsDetails", goodsDataBean);
        intent.putExtra("type", type);
        activity.startActivity(intent);
    }

    /**
     * Routes the back, coupon, buy and ad views to onClick, which dispatches on view id.
     */
    @Override
    protected void initListener() {
        rl_back.setOnClickListener(this);
        ll_coupe.setOnClickListener(this);
        tv_buy_now.setOnClickListener(this);
        iv_you_like.setOnClickListener(this);
        banner.addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Turns the zero-based page position into a one-based counter: position 0 with
                // three images shows "1/3". It reads goodsDataBean, so it depends on initData
                // having set it.
                tv_page.setText((position + 1) + "/" + goodsDataBean.getSmallImages().size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Requests banner data with type 13 and uses only the first entry. Its image goes into
     * iv_you_like and its url is kept as that view's tag, which onClick reads later. A null or
     * empty list hides the block, and a failure leaves it as the layout defines it.
     */
    private void loadBottomAd() {
        EasyHttp.get(this).api(new BannerDataApi().setType(13)).request(new OnHttpListener<HttpData<List<BannerDataApi.BannerData>>>() {
            @Override
            public void onSucceed(HttpData<List<BannerDataApi.BannerData>> result) {
                if (result.getData() != null && result.getData().size() > 0) {
                    ll_you_like.setVisibility(View.VISIBLE);
                    Glide.with(GoodsDetailsActivity.this).load(result.getData().get(0).getImg()).into(iv_you_like);
                    iv_you_like.setTag(result.getData().get(0).getUrl());
                } else {
                    ll_you_like.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFail(Exception e) {

            }
        });
    }

    @Override
    protected void initData() {
        // The ad request goes out first; its callback touches only the ad views, so it does not
        // depend on the product fields filled below.
        loadBottomAd();
        goodsDataBean = getIntent().getParcelableExtra("goodsDetails");
        type = getIntent().getIntExtra("type", 1);
        // With no gallery images, falls back to a one-item list holding the main picture. This
        // keeps n at least 1 in the "1/n" counter.
        if (goodsDataBean.getSmallImages() == null || goodsDataBean.getSmallImages().size() == 0) {
            List<String> images = new ArrayList<>();
            images.add(goodsDataBean.getPictUrl());
            goodsDataBean.setSmallImages(images);
        }
        tv_page.setText("1" + "/" + goodsDataBean.getSmallImages().size());
        // The adapter gets the same list the counter was sized from, so the page count and the
        // counter agree. Glide loads each URL into the holder's image view.
        banner.setAdapter(new BannerImageAdapter<String>(goodsDataBean.getSmallImages()) {
            @Override
            public void onBindView(BannerImageHolder holder, String data, int position, int size) {
                Glide.with(GoodsDetailsActivity.this).load(data).into(holder.imageView);
            }
        }).setIntercept(false).addBannerLifecycleObserver(this);
        // type 1 picks the first text of each pair; any other value picks the second.
        tv_type.setText(type == 1 ? "淘宝在售价" : "拼多多在售价");
        tv_step1_desc.setText(type == 1 ? "淘宝下单" : "拼多多下单");
        tv_price.setText(goodsDataBean.getLwzkPrice());
        tv_market_price.setText("￥" + goodsDataBean.getZkFinalPrice());
        // ORs in the strike-through flag while keeping the existing paint flags, so the comparison
        // price shows crossed out.
        tv_market_price.setPaintFlags(tv_market_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        tv_title.setText(goodsDataBean.getTitle());
        // The rebate row shows only for a non-empty rebate string, and the string is displayed as
        // given, without parsing.
        if (goodsDataBean.getRebateMoney() == null || goodsDataBean.getRebateMoney().equals("")) {
            ll_back_container.setVisibility(View.GONE);
        } else {
            ll_back_container.setVisibility(View.VISIBLE);
            tv_back_money_1.setText(goodsDataBean.getRebateMoney());
        }
        // With no coupon (null or empty), the savings line quotes the rebate alone, 0 without one.
        if (goodsDataBean.getCouponAmount() == null || goodsDataBean.getCouponAmount().equals("")) {
            ll_coupe.setVisibility(View.GONE);
            String rebate = goodsDataBean.getRebateMoney();
            tv_show_save_money.setText("比直接下单多省" + (rebate == null || rebate.equals("") ? "0" : rebate) + "元");
        } else {
            tv_coupe_money.setText(goodsDataBean.getCouponAmount());
            // Start and end times are shown on two lines of one view.
            tv_can_use_date.setText(goodsDataBean.getCouponStartTime() + "\n" + goodsDataBean.getCouponEndTime());
            ll_coupe.setVisibility(View.VISIBLE);
            // 没有返利时只计算优惠券金额
            String rebate = goodsDataBean.getRebateMoney();
            // Uses BigDecimal so decimal strings add exactly: rebate "1.50" and coupon "5" give
            // 6.50, shown as 比直接下单多省6.50元. If either string is not a number, the BigDecimal
            // constructor throws NumberFormatException.
            BigDecimal rebateMoney = rebate == null || rebate.equals("") ? BigDecimal.ZERO : new BigDecimal(rebate);
            BigDecimal couponAmount = new BigDecimal(goodsDataBean.getCouponAmount());
            BigDecimal result = rebateMoney.add(couponAmount);
            tv_show_save_money.setText("比直接下单多省" + result.toString() + "元");
        }
        tv_desc_price.setText("支付" + goodsDataBean.getLwzkPrice() + "元");
    }

    /**
     * The coupon row and the buy button share one path. Without login data in MyApplication, the
     * user is sent to LoginActivity and nothing more happens on that tap.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.iv_you_like:
                // The tag stays null until loadBottomAd succeeds with at least one entry, so
                // tapping the ad before then does nothing.
                Object url = iv_you_like.getTag();
                if (url != null) {
                    BrowserActivity.startBrowserActivity(this, (String) url);
                }
                break;
            case R.id.ll_coupe:
            case R.id.tv_buy_now:
                if (MyApplication.getInstance().getLoginBackData() != null) {
                    if (type == 1) {
                        checkTbAuth();
                    } else {
                        getPddLink();
                    }
                } else {
                    LoginActivity.startLoginActivity(this);
                }
                break;
        }
    }

    /**
     * Fetches a link for the item id and opens whatever string the server returns in
     * BrowserActivity; on failure it only shows the exception message.
     */
    private void getPddLink() {
        GetPddLinkApi getPddLinkApi = new GetPddLinkApi();
        getPddLinkApi.setGoodsId(goodsDataBean.getItemId());
        EasyHttp.get(this).api(getPddLinkApi).request(new OnHttpListener<HttpData<String>>() {
            @Override
            public void onSucceed(HttpData<String> result) {
                BrowserActivity.startBrowserActivity(GoodsDetailsActivity.this, result.getData());
            }

            @Override
            public void onFail(Exception e) {
                XToastUtils.toast(e.getMessage());
            }
        });
    }

    /**
     * Asks the server for a link for the item, and on success opens it through goTbDetail. A
     * TokenException only shows its message. Any other failure starts the chain loginTbAuth,
     * getSessionKey, saveSessionKey, logoutTbAuth, which ends by calling this method again.
     */
    private void checkTbAuth() {
        GetTbkLinkApi getTbkLinkApi = new GetTbkLinkApi();
        getTbkLinkApi.setGoodsId(goodsDataBean.getItemId());
        EasyHttp.get(this).api(getTbkLinkApi).request(new OnHttpListener<HttpData<String>>() {
            @Override
            public void onSucceed(HttpData<String> result) {
                goTbDetail(result.getData());
            }

            @Override
            public void onFail(Exception e) {
                if (e instanceof TokenException) {
                    XToastUtils.toast(e.getMessage());
                } else {
                    loginTbAuth();
                }
            }
        });
    }

    /**
     * Opens the link natively with the back URL set. The empty taoke params and empty map add no
     * extra values, and the outcome is only logged under the tag ZYN.
     */
    private void goTbDetail(String url) {
        AlibcShowParams showParams = new AlibcShowParams();

        // 设置页面打开方式
        showParams.setBackUrl("alisdk://");
        showParams.setOpenType(OpenType.Native);

        // 按链接打开页面
        AlibcTrade.openByUrl(this, url, showParams,
                new AlibcTaokeParams(""), new HashMap<String, String>(16), new AlibcTradeCallback() {
                    @Override
                    public void onSuccess(int tradeType, Object tradeResult) {
                        Log.e("ZYN", "open detail success: code = " + tradeType);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        Log.e("ZYN", "open detail fail: code = " + code + ", msg = " + msg);
                    }
                });
    }

    /**
     * Skips the login screen when Alibc already reports a login. Either way the next step is
     * getSessionKey, and a login failure only shows the message.
     */
    private void loginTbAuth() {
        AlibcLogin alibcLogin = AlibcLogin.getInstance();

        // 判断是否登录
        if (alibcLogin.isLogin()) {
            getSessionKey();
        } else {
            // 显示登录界面
            alibcLogin.showLogin(new AlibcLoginCallback() {
                @Override
                public void onSuccess(String openId, String nickName) {
                    getSessionKey();
                }

                @Override
                public void onFailure(int code, String msg) {
                    XToastUtils.toast(msg);
                }
            });
        }
    }

    /**
     * Runs only after saveSessionKey succeeds. On a successful logout it repeats checkTbAuth, so
     * the retry happens after the new session key has been uploaded; a logout failure stops the
     * chain with a toast.
     */
    private void logoutTbAuth() {
        AlibcLogin alibcLogin = AlibcLogin.getInstance();

        alibcLogin.logout(new AlibcLoginCallback() {
            @Override
            public void onSuccess(String openId, String nickName) {
                checkTbAuth();
            }

            @Override
            public void onFailure(int code, String msg) {
                XToastUtils.toast(msg);
            }
        });
    }

    /**
     * Shows the TopAuth dialog with the app icon and name. A returned session key goes to
     * saveSessionKey, while an error only shows its message.
     */
    private void getSessionKey() {
        TopAuth.showAuthDialog(this, R.mipmap.logo, getString(R.string.app_name), "YOUR_APP_KEY", new AuthCallback() {
            @Override
            public void onSuccess(String sessionKey, String extra) {
                saveSessionKey(sessionKey);
            }

            @Override
            public void onError(String code, String msg) {
                XToastUtils.toast(msg);
            }
        });
    }

    /**
     * Posts the session key to the server. On success the chain continues with logoutTbAuth; on
     * failure it stops with a toast.
     */
    private void saveSessionKey(String sessionKey) {
        TbTokenAccessApi tbTokenAccessApi = new TbTokenAccessApi();
        tbTokenAccessApi.setSessionKey(sessionKey);
        EasyHttp.post(this).api(tbTokenAccessApi).request(new OnHttpListener<HttpData<Object>>() {
            @Override
            public void onSucceed(HttpData<Object> result) {
                logoutTbAuth();
            }

            @Override
            public void onFail(Exception e) {
                XToastUtils.toast(e.getMessage());
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_goods_details;
    }

    @Override
    protected boolean isShowStatusBarLight() {
        return true;
    }
}
