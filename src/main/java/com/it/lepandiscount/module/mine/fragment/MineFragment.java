/*
 * Fragment for the "mine" tab. It shows the user's profile, wallet totals, order-type shortcuts
 * and two ad slots. Whenever it is created, resumed, unhidden or pulled to refresh, loadUserData
 * reads the login state from MyApplication, switches between the logged-in and logged-out views,
 * and requests the ads and the order configuration. When the user is logged in, it also requests
 * the profile, which is stored globally and then chains the wallet request. A pull-to-refresh ends
 * only in the profile failure handler or the wallet handlers. Ad target URLs travel from the load
 * callbacks to onClick as view tags.
 */
package com.it.lepandiscount.module.mine.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.blankj.utilcode.util.BarUtils;
import com.bumptech.glide.Glide;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;
import com.it.lepandiscount.R;
import com.it.lepandiscount.base.BaseActivity;
import com.it.lepandiscount.base.BaseFragment;
import com.it.lepandiscount.base.MyApplication;
import com.it.lepandiscount.module.common.activity.BrowserActivity;
import com.it.lepandiscount.module.common.activity.LoginActivity;
import com.it.lepandiscount.module.common.api.BannerDataApi;
import com.it.lepandiscount.module.common.bean.FragmentDataBean;
import com.it.lepandiscount.module.mine.activity.SettingActivity;
import com.it.lepandiscount.module.mine.adapter.OrderTypeAdapter;
import com.it.lepandiscount.module.mine.api.OrderConfigApi;
import com.it.lepandiscount.module.mine.api.UserDataApi;
import com.it.lepandiscount.module.mine.api.WalletDataApi;
import com.it.lepandiscount.module.mine.bean.OrderTypeDataBean;
import com.it.lepandiscount.net.bean.HttpData;
import com.it.lepandiscount.utils.XToastUtils;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.List;

public class MineFragment extends BaseFragment {

    @BindView(R.id.iv_head_icon)
    ImageView iv_head_icon;

    @BindView(R.id.iv_ad_right_top)
    ImageView iv_ad_right_top;

    @BindView(R.id.iv_middle_ad)
    ImageView iv_middle_ad;


    @BindView(R.id.tv_username)
    TextView tv_username;

    @BindView(R.id.tv_vip_label)
    TextView tv_vip_label;

    @BindView(R.id.rl_open_vip_label)
    RelativeLayout rl_open_vip_label;

    @BindView(R.id.rl_service_setting)
    RelativeLayout rl_service_setting;

    @BindView(R.id.rl_tixian_setting)
    RelativeLayout rl_tixian_setting;

    @BindView(R.id.rl_system_setting)
    RelativeLayout rl_system_setting;

    @BindView(R.id.ll_can_get)
    LinearLayout ll_can_get;

    @BindView(R.id.ll_wait_in)
    LinearLayout ll_wait_in;

    @BindView(R.id.ll_total_save)
    LinearLayout ll_total_save;

    @BindView(R.id.tv_show_can_get)
    TextView tv_show_can_get;

    @BindView(R.id.tv_show_wait_in)
    TextView tv_show_wait_in;

    @BindView(R.id.tv_show_total_save)
    TextView tv_show_total_save;

    @BindView(R.id.ll_order_list)
    LinearLayout ll_order_list;

    @BindView(R.id.ll_func_list)
    LinearLayout ll_func_list;

    @BindView(R.id.rlv_order_list)
    RecyclerView rlv_order_list;

    @BindView(R.id.tv_click_login)
    TextView tv_click_login;

    @BindView(R.id.ll_user_data)
    LinearLayout ll_user_data;

    @BindView(R.id.srl_refresh)
    SmartRefreshLayout srl_refresh;

    /**
     * Created in initData, and initListener dereferences it, so initListener relies on initData
     * having run first.
     */
    private OrderTypeAdapter orderTypeAdapter;


    /**
     * Plain factory with no arguments bundle.
     */
    public static MineFragment init(){
        return new MineFragment();
    }


    @Override
    protected FragmentDataBean getFragmentDataBean() {
        return new FragmentDataBean(3,"我的", R.drawable.mine_selector);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void initData() {
        // The hosting activity becomes the adapter's Glide context.
        orderTypeAdapter = new OrderTypeAdapter(getActivity());
        rlv_order_list.setAdapter(orderTypeAdapter);

        ClassicsHeader classicsHeader = new ClassicsHeader(getActivity());
        srl_refresh.setRefreshHeader(classicsHeader);
        srl_refresh.setHeaderInsetStart(10);

        // Turns status-bar light mode off for this tab. The setting belongs to the shared activity
        // window, so onHiddenChanged applies it again when the tab is shown.
        BarUtils.setStatusBarLightMode(getActivity(),false);

        loadUserData();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Under show/hide tab switching onResume is not called, so the data is reloaded here when
        // the tab becomes visible.
        if(!hidden){
            BarUtils.setStatusBarLightMode(getActivity(),false);
            loadUserData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on each resume, for example after returning from SettingActivity or
        // LoginActivity, so a login or logout done there shows up here.
        loadUserData();
    }

    private void loadUserData(){
        boolean isLogin;
        // Same rule as SettingActivity: non-null login data means logged in.
        if(MyApplication.getInstance().getLoginBackData()!=null){
            isLogin = true;
        }else{
            isLogin = false;
        }
        // The view state switches at once, before any response arrives.
        updateLoginStatus(isLogin);
        loadTopRightAdData();
        loadMiddleAdData();

        // The ads and the order configuration load whether or not the user is logged in.
        loadOrderListConfigFromNet();
        // When logged out, no profile request is made. Profile and wallet texts shown earlier are
        // only hidden with ll_user_data, not cleared. Refresh is also disabled then, so no pull
        // can be left unfinished.
        if(isLogin){
            loadUserDataFromNet();

        }

    }

    private void loadMiddleAdData(){
        EasyHttp.get(this)
                .api(new BannerDataApi().setType(9)).request(new OnHttpListener<HttpData<List<BannerDataApi.BannerData>>>() {
                    @Override
                    public void onSucceed(HttpData<List<BannerDataApi.BannerData>> result) {
                        // Only the first banner is used, and a null or empty list hides the slot.
                        // The banner's URL is kept as the view's tag for onClick.
                        if(result.getData()!=null&&result.getData().size()>0){
                            iv_middle_ad.setVisibility(View.VISIBLE);
                            Glide.with(getActivity()).load(result.getData().get(0).getImg()).into(iv_middle_ad);
                            iv_middle_ad.setTag(result.getData().get(0).getUrl());
                        }else{
                            iv_middle_ad.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                    }
                });
    }


    private void loadTopRightAdData(){
        EasyHttp.get(this)
                .api(new BannerDataApi().setType(31)).request(new OnHttpListener<HttpData<List<BannerDataApi.BannerData>>>() {
            @Override
            public void onSucceed(HttpData<List<BannerDataApi.BannerData>> result) {
                // Same handling as the middle slot: first banner only, URL kept in the view's tag.
                if(result.getData()!=null&&result.getData().size()>0){
                    iv_ad_right_top.setVisibility(View.VISIBLE);
                    Glide.with(getActivity()).load(result.getData().get(0).getImg()).into(iv_ad_right_top);
                    iv_ad_right_top.setTag(result.getData().get(0).getUrl());
                }else{
                    iv_ad_right_top.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFail(Exception e) {
            }
        });
    }


    private void updateLoginStatus(boolean isLogin){
        if(isLogin){
            // Refresh is enabled only when logged in, because only the profile and wallet
            // callbacks ever finish it.
            srl_refresh.setEnableRefresh(true);
            ll_user_data.setVisibility(View.VISIBLE);
            tv_click_login.setVisibility(View.GONE);
        }else{
            srl_refresh.setEnableRefresh(false);
            ll_user_data.setVisibility(View.GONE);
            tv_click_login.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initListener() {
        rl_open_vip_label.setOnClickListener(this);
        rl_service_setting.setOnClickListener(this);
        rl_tixian_setting.setOnClickListener(this);
        rl_system_setting.setOnClickListener(this);
        ll_can_get.setOnClickListener(this);
        ll_wait_in.setOnClickListener(this);
        ll_total_save.setOnClickListener(this);
        iv_ad_right_top.setOnClickListener(this);
        iv_middle_ad.setOnClickListener(this);
        tv_click_login.setOnClickListener(this);

        // A tapped order type opens its own link. The cast assumes the host activity is a
        // BaseActivity.
        orderTypeAdapter.setOnOrderTypeClickListener((data)->{
            BrowserActivity.startBrowserActivity((BaseActivity) getActivity(), data.getLink());
        });
        srl_refresh.setOnRefreshListener(refreshLayout -> {
            // A pull reruns the whole load, and its indicator stops in the profile failure handler
            // or the wallet callbacks.
            loadUserData();
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_open_vip_label:{
                BrowserActivity.startBrowserActivity((BaseActivity) getActivity(), "https://web.shop.example/vipMember/equityUpgrade");
                break;
            }
            case R.id.rl_service_setting:{
                BrowserActivity.startBrowserActivity((BaseActivity) getActivity(), "https://web.shop.example/customerService");
                break;
            }
            case R.id.rl_tixian_setting:{
                BrowserActivity.startBrowserActivity((BaseActivity) getActivity(), "https://web.shop.example/withdrawalMethod");
                break;
            }
            case R.id.rl_system_setting:{
                SettingActivity.startSettingActivity((BaseActivity)getActivity());
                break;
            }
            // All three wallet figures lead to the same page.
            case R.id.ll_can_get:
            case R.id.ll_wait_in:
            case R.id.ll_total_save:{
                BrowserActivity.startBrowserActivity((BaseActivity) getActivity(),"https://web.shop.example/createWithdrawal");
                break;
            }
            case R.id.iv_ad_right_top:{
                // The tag stays null until an ad has loaded, so an earlier tap does nothing.
                String tag = (String) iv_ad_right_top.getTag();
                if(tag!=null){
                    BrowserActivity.startBrowserActivity((BaseActivity) getActivity(),tag);
                }
                break;
            }

            case R.id.iv_middle_ad:{
                String tag = (String) iv_middle_ad.getTag();
                if(tag!=null){
                    BrowserActivity.startBrowserActivity((BaseActivity) getActivity(),tag);
                }
                break;
            }
            case R.id.tv_click_login:{
                LoginActivity.startLoginActivity((BaseActivity)getActivity());
                break;
            }
        }

    }


    private void loadUserDataFromNet(){
        EasyHttp.get(this)
                .api(new UserDataApi())
                .request(new OnHttpListener<HttpData<UserDataApi.UserData>>() {
                @Override
                public void onSucceed(HttpData<UserDataApi.UserData> result) {
                    // The profile is stored globally before the UI is filled; SettingActivity
                    // reads the phone number from it.
                    MyApplication.getInstance().setUserData(result.getData());
                    // A missing or failing avatar falls back to the same default drawable.
                    Glide.with(getActivity()).load(result.getData().getAvatar()).placeholder(R.drawable.head_icon_demo).error(R.drawable.head_icon_demo).into(iv_head_icon);
                    tv_username.setText(result.getData().getNickname());
                    // VIP users get the VIP label and the upgrade entry is hidden; everyone else
                    // sees it.
                    if(result.getData().isVip()){
                        tv_vip_label.setText("嗨会员");
                        rl_open_vip_label.setVisibility(View.GONE);
                    }else{
                        tv_vip_label.setText("普通用户");
                        rl_open_vip_label.setVisibility(View.VISIBLE);
                    }
                    // The wallet is requested only after the profile succeeds, so the two calls
                    // run in sequence and the refresh spans both.
                    loadWalletDataFromNet();
                }
                @Override
                public void onFail(Exception e) {
                    XToastUtils.toast(e.getMessage());
                    // The guard is needed because these loads also run without a pull.
                    // finishRefresh(false) marks the refresh as failed.
                    if(srl_refresh.isRefreshing()){
                        srl_refresh.finishRefresh(false);
                    }
                }
            });
    }


    private void loadWalletDataFromNet(){
        EasyHttp.get(this)
                .api(new WalletDataApi())
                .request(new OnHttpListener<HttpData<WalletDataApi.WalletData>>() {
                    @Override
                    public void onSucceed(HttpData<WalletDataApi.WalletData> result) {
                        // Null wallet data keeps the previous figures, but the refresh still
                        // finishes as successful.
                        if(result.getData()!=null){
                            tv_show_can_get.setText(result.getData().getMoney());
                            tv_show_wait_in.setText(result.getData().getWaitMoney());
                            tv_show_total_save.setText(result.getData().getTotalMoney());
                        }
                        if(srl_refresh.isRefreshing()){
                            srl_refresh.finishRefresh(true);
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        XToastUtils.toast(e.getMessage());
                        if(srl_refresh.isRefreshing()){
                            srl_refresh.finishRefresh(false);
                        }
                    }
                });
    }


    private void loadOrderListConfigFromNet(){
        EasyHttp.get(this)
                .api(new OrderConfigApi())
                .request(new OnHttpListener<HttpData<List<OrderTypeDataBean>>>() {
                    @Override
                    public void onSucceed(HttpData<List<OrderTypeDataBean>> result) {
                        // The returned list goes straight to the adapter, so null data empties it.
                        orderTypeAdapter.setOrderTypeDataBeans(result.getData());
                    }
                    @Override
                    public void onFail(Exception e) {
                        // On failure the previous list stays and only the message is shown.
                        XToastUtils.toast(e.getMessage());
                    }
                });
    }


}
