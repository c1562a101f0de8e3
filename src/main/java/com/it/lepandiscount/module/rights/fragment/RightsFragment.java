/*
 * Builds the rights tab screen. It is a pull-to-refresh page with a pop-up ad dialog, a draggable
 * floating ad, a top image carousel, a three-image ad strip, a two-pane menu whose left list
 * drives the right grid, and a tab strip that pages category fragments. initData sets up the lists
 * and starts the requests. Each request fills only its own views, and the ad requests keep the
 * target URL in the image view's tag so the handlers in initListener and onClick can open it in
 * BrowserActivity. The menu request starts the category request when it ends, and only the
 * category request finishes a running refresh, so the spinner stops after both.
 */
package com.it.lepandiscount.module.rights.fragment;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.blankj.utilcode.util.BarUtils;
import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;
import com.it.lepandiscount.R;
import com.it.lepandiscount.base.BaseActivity;
import com.it.lepandiscount.base.BaseFragment;
import com.it.lepandiscount.module.common.activity.BrowserActivity;
import com.it.lepandiscount.module.common.api.BannerDataApi;
import com.it.lepandiscount.module.common.api.CategoryDataApi;
import com.it.lepandiscount.module.common.bean.FragmentDataBean;
import com.it.lepandiscount.module.home.fragment.HomeCategoryFragment;
import com.it.lepandiscount.module.rights.adapter.LeftMenuAdapter;
import com.it.lepandiscount.module.rights.adapter.RightMenuChildAdapter;
import com.it.lepandiscount.module.rights.api.GetRightsGoodsApi;
import com.it.lepandiscount.module.rights.bean.LeftMenuDataBean;
import com.it.lepandiscount.module.rights.bean.RightMenuDataBean;
import com.it.lepandiscount.net.bean.HttpData;
import com.it.lepandiscount.utils.XToastUtils;
import com.it.lepandiscount.widget.FloatDragLayout;
import com.it.lepandiscount.widget.dialog.CommonAdDialog;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.xuexiang.xui.utils.DensityUtils;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.CircleIndicator;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class RightsFragment extends BaseFragment {

    @BindView(R.id.banner_head_ad)
    Banner banner_head_ad;

    @BindView(R.id.srl_refresh)
    SmartRefreshLayout srl_refresh;
    @BindView(R.id.ll_qycp)
    LinearLayout ll_qycp;
    @BindView(R.id.tab_qy)
    TabLayout tab_qy;
    @BindView(R.id.vp_qy)
    ViewPager vp_qy;
    @BindView(R.id.ll_three_ad)
    LinearLayout ll_three_ad;
    @BindView(R.id.iv_three_ad_1)
    ImageView iv_three_ad_1;
    @BindView(R.id.iv_three_ad_2)
    ImageView iv_three_ad_2;
    @BindView(R.id.iv_three_ad_3)
    ImageView iv_three_ad_3;
    @BindView(R.id.rlv_left_menu)
    RecyclerView rlv_left_menu;
    @BindView(R.id.rlv_rigth_menu)
    RecyclerView rlv_rigth_menu;
    @BindView(R.id.floating_ad)
    FloatDragLayout floating_ad;
    @BindView(R.id.iv_floating_ad)
    ImageView iv_floating_ad;
    @BindView(R.id.iv_close_floating)
    ImageView iv_close_floating;

    /**
     * Holds one HomeCategoryFragment per category and is rebuilt on each non-empty category load.
     * It stays null until the first such load, which is why RecItemFragAdapter.getCount checks it.
     */
    public List<Fragment> categoryFragment;

    private LeftMenuAdapter leftMenuAdapter;
    private RightMenuChildAdapter rightMenuAdapter;


    /**
     * Both floating-ad touch listeners share this field: each ACTION_DOWN stores its time, and the
     * matching ACTION_UP compares against it to tell a tap from a drag.
     */
    private long lastClickTime = 0; // 上次点击的时间

    public static RightsFragment init() {
        return new RightsFragment();
    }

    @Override
    protected FragmentDataBean getFragmentDataBean() {
        return new FragmentDataBean(1, "特权", R.drawable.rights_selector);
    }

    @Override
    protected void initData() {
        ClassicsHeader header = new ClassicsHeader(getActivity());
        srl_refresh.setRefreshHeader(header);

        rlv_left_menu.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        leftMenuAdapter = new LeftMenuAdapter(getActivity());
        rlv_left_menu.setAdapter(leftMenuAdapter);

        // The right pane is a four-column grid of the goods of the selected left entry.
        rlv_rigth_menu.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        rightMenuAdapter = new RightMenuChildAdapter(getActivity());
        rlv_rigth_menu.setAdapter(rightMenuAdapter);

        floating_ad.setNearScreenEdge(true);

        BarUtils.setStatusBarLightMode(getActivity(), true);
        // The pop-up ad is requested only here and not on pull-to-refresh, so it shows once per
        // creation of the fragment.
        loadAdDialog();
        loadFloatingAd();
        loadTopAd();
        loadMiddleAd();
        loadDataFromNet();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Light status bar mode is set only here and in initData, so it is reapplied each time
        // this tab becomes visible again.
        if (!hidden){
            BarUtils.setStatusBarLightMode(getActivity(), true);
        }
    }

    /**
     * A failed request is ignored. A null or empty list shows no dialog.
     */
    private void loadAdDialog() {
        EasyHttp.get(this).api(new BannerDataApi().setType(8))
                .request(new OnHttpListener<HttpData<List<BannerDataApi.BannerData>>>() {
                    @Override
                    public void onSucceed(HttpData<List<BannerDataApi.BannerData>> result) {
                        if (result.getData() != null && result.getData().size() > 0) {
                            showAdDialog(result.getData());
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                    }
                });
    }

    /**
     * Shows the ads one after another. Each dismissal removes the head of the list in place and
     * calls this method again on the rest. A list of three gives three dialogs in order, and the
     * chain ends when the list is empty. Tapping the image opens the URL but does not advance to
     * the next ad.
     */
    private void showAdDialog(List<BannerDataApi.BannerData> adDataList) {
        if (adDataList.size() > 0) {
            BannerDataApi.BannerData itemData = adDataList.get(0);
            CommonAdDialog dialog = CommonAdDialog.init(itemData.getImg());
            dialog.setOnDialogClickListener(new CommonAdDialog.OnDialogClickListener() {
                @Override
                public void onDismissClick(CommonAdDialog adDialog) {
                    adDataList.remove(0);
                    adDialog.dismiss();
                    showAdDialog(adDataList);
                }

                @Override
                public void onPointClick(CommonAdDialog adDialog) {
                    BrowserActivity.startBrowserActivity((BaseActivity) getActivity(), itemData.getUrl());
                }
            });
            dialog.show(getActivity().getSupportFragmentManager(), "");
        }
    }

    /**
     * Only the first item is used, and its URL is kept in the image tag for the touch listener. An
     * empty result hides the floating layout. A failure leaves its visibility as it was.
     */
    private void loadFloatingAd() {
        EasyHttp.get(this).api(new BannerDataApi().setType(7))
                .request(new OnHttpListener<HttpData<List<BannerDataApi.BannerData>>>() {
                    @Override
                    public void onSucceed(HttpData<List<BannerDataApi.BannerData>> result) {
                        if (result.getData() != null && result.getData().size() > 0) {
                            floating_ad.setVisibility(View.VISIBLE);
                            Glide.with(getActivity()).load(result.getData().get(0).getImg())
                                    .into(iv_floating_ad);
                            iv_floating_ad.setTag(result.getData().get(0).getUrl());
                        } else {
                            floating_ad.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                    }
                });
    }

    /**
     * On success a new adapter replaces any earlier one, for example after a refresh. An empty
     * result or a failure leaves the carousel as it was.
     */
    private void loadTopAd() {
        EasyHttp.get(this).api(new BannerDataApi().setType(5))
                .request(new OnHttpListener<HttpData<List<BannerDataApi.BannerData>>>() {
                    @Override
                    public void onSucceed(HttpData<List<BannerDataApi.BannerData>> result) {
                        if (result.getData() != null && result.getData().size() > 0) {
                            banner_head_ad.setAdapter(new BannerImageAdapter<BannerDataApi.BannerData>(result.getData()) {
                                @Override
                                public void onBindView(BannerImageHolder holder, BannerDataApi.BannerData data, int position, int size) {
                                    //图片加载自己实现
                                    Glide.with(getActivity()).load(data.getImg()).into(holder.imageView);
                                    // Each page opens its own item's URL, captured from the data
                                    // passed to onBindView.
                                    holder.imageView.setOnClickListener(view -> {
                                        BrowserActivity.startBrowserActivity((BaseActivity) getActivity(), data.getUrl());
                                    });

                                }
                            })
                                    .setIntercept(false)
                                    .setBannerRound(DensityUtils.dp2px(6.67f))
                                    .setIndicator(new CircleIndicator(getActivity()))
                                    .setIndicatorSelectedColor(Color.parseColor("#F77112"))
                                    .setIndicatorNormalColor(Color.parseColor("#FFFFFF"))
                                    .addBannerLifecycleObserver(RightsFragment.this);
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                    }
                });
    }

    /**
     * Needs at least three items and uses exactly the first three. A list of five shows items 0 to
     * 2, while a list of two hides the whole strip.
     */
    private void loadMiddleAd() {
        EasyHttp.get(this).api(new BannerDataApi().setType(6))
                .request(new OnHttpListener<HttpData<List<BannerDataApi.BannerData>>>() {
                    @Override
                    public void onSucceed(HttpData<List<BannerDataApi.BannerData>> result) {
                        if (result.getData() != null && result.getData().size() >= 3) {
                            ll_three_ad.setVisibility(View.VISIBLE);
                            Glide.with(getActivity()).load(result.getData().get(0).getImg())
                                    .into(iv_three_ad_1);
                            iv_three_ad_1.setTag(result.getData().get(0).getUrl());

                            Glide.with(getActivity()).load(result.getData().get(1).getImg())
                                    .into(iv_three_ad_2);
                            iv_three_ad_2.setTag(result.getData().get(1).getUrl());

                            Glide.with(getActivity()).load(result.getData().get(2).getImg())
                                    .into(iv_three_ad_3);
                            iv_three_ad_3.setTag(result.getData().get(2).getUrl());
                        } else {
                            ll_three_ad.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                    }
                });
    }

    /**
     * Pull-to-refresh also reloads the menus and categories through this method.
     */
    private void loadDataFromNet() {
        loadRightsMenusFromNet();
    }

    /**
     * onEnd runs after either onSucceed or onFail, so the category request starts whether or not
     * the menus loaded.
     */
    private void loadRightsMenusFromNet() {
        EasyHttp.get(this).api(new GetRightsGoodsApi())
                .request(new OnHttpListener<HttpData<List<LeftMenuDataBean>>>() {
                    @Override
                    public void onSucceed(HttpData<List<LeftMenuDataBean>> result) {
                        // The left menu gets the full list and the right grid starts with the
                        // first entry's goods, or none when the list is empty or missing.
                        leftMenuAdapter.setLeftMenuDataBeans(result.getData());
                        rightMenuAdapter.setRightMenuDataBeans(result.getData() == null || result.getData().isEmpty() ? null : result.getData().get(0).getGoodsLists());
                    }

                    @Override
                    public void onFail(Exception e) {
                        // A failure leaves the menus as they were and only shows the exception
                        // message.
                        XToastUtils.toast(e.getMessage());
                    }

                    @Override
                    public void onEnd(Call call) {
                        loadCategoryDataFromNet();
                    }
                });
    }

    /**
     * This is the only callback that ends a refresh. The isRefreshing check skips the first load
     * from initData, when no refresh is running, and finishRefresh's flag reports whether the data
     * arrived.
     */
    private void loadCategoryDataFromNet() {
        EasyHttp.get(this).api(new CategoryDataApi().setType(1))
                .request(new OnHttpListener<HttpData<List<CategoryDataApi.CategoryDataBean>>>() {
                    @Override
                    public void onSucceed(HttpData<List<CategoryDataApi.CategoryDataBean>> result) {
                        // A null list reaches loadCategoryView, which hides the section.
                        loadCategoryView(result.getData());

                        if (srl_refresh.isRefreshing()) {
                            srl_refresh.finishRefresh(true);
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        XToastUtils.toast(e.getMessage());
                        if (srl_refresh.isRefreshing()) {
                            srl_refresh.finishRefresh(false);
                        }
                    }
                });
    }

    /**
     * A null or empty list hides the category section and leaves the old pager untouched.
     * Otherwise it builds one fragment per category, installs a fresh pager adapter, recreates the
     * tabs from it and gives each tab a styled custom view.
     */
    public final void loadCategoryView(List<CategoryDataApi.CategoryDataBean> categoryDataBeans) {
        if (categoryDataBeans == null || categoryDataBeans.size() == 0) {
            ll_qycp.setVisibility(View.GONE);
        } else {
            ll_qycp.setVisibility(View.VISIBLE);
            categoryFragment = new ArrayList<>();
            for (int i = 0; i < categoryDataBeans.size(); i++) {
                categoryFragment.add(HomeCategoryFragment.init(categoryDataBeans.get(i).getVajraLists()));
            }
            // BEHAVIOR_SET_USER_VISIBLE_HINT keeps the older setUserVisibleHint calls on the child
            // fragments instead of capping off-screen pages at STARTED.
            vp_qy.setAdapter(new RecItemFragAdapter(getChildFragmentManager(),
                    FragmentStatePagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT));

            // The listener added below on an earlier load goes first, so they don't pile up.
            tab_qy.clearOnTabSelectedListeners();
            // Recreates one tab per page. The adapter does not override getPageTitle, so the
            // visible titles come only from the custom views set next.
            tab_qy.setupWithViewPager(vp_qy);

            // The tab count equals categoryFragment.size(), which equals categoryDataBeans.size(),
            // so get(i) stays in range. Tab 0 is pre-styled as selected in createTabCustomView
            // because the first tab is already selected before the listener below is added, and
            // that listener never hears about it.
            int tabCount = tab_qy.getTabCount();
            for (int i = 0; i < tabCount; i++) {
                TabLayout.Tab tab = tab_qy.getTabAt(i);
                tab.setCustomView(createTabCustomView(categoryDataBeans.get(i), i));
            }

            // Restyles the old and new tab on each change of selection. Reselecting a tab changes
            // nothing.
            tab_qy.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    tabImgOrTextControl(tab, true);
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                    tabImgOrTextControl(tab, false);
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                }
            });
        }
    }


    /**
     * 控制tab的图片或文字显示
     *
     * @param tab
     * @param isSelect true为选中状态，false为未选中状态
     */
    public final void tabImgOrTextControl(TabLayout.Tab tab, boolean isSelect) {
        View customView = tab.getCustomView();
        if (customView == null) {
            return;
        }
        TextView mTextView = customView.findViewById(R.id.new_tab_title);
        View view = customView.findViewById(R.id.v_tag);
        if (isSelect) {
            mTextView.setVisibility(View.VISIBLE);
            mTextView.setTextColor(Color.parseColor("#FFF6195C"));
            mTextView.setTextSize(16);
            mTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            view.setVisibility(View.VISIBLE);
        } else {
            mTextView.setVisibility(View.VISIBLE);
            mTextView.setTextColor(Color.parseColor("#A9A9A9"));
            mTextView.setTextSize(14);
            mTextView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            view.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Inflates the tab item, puts the category bean in its tag and shows the category name.
     * Position 0 starts in the selected style and every other position starts unselected.
     */
    public final View createTabCustomView(CategoryDataApi.CategoryDataBean categoryDataBean, int position) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.home_tab_item, null);
        view.setTag(categoryDataBean);
        TextView mTextView = view.findViewById(R.id.new_tab_title);
        mTextView.setText(categoryDataBean.getProductCategory());
        View mTag = view.findViewById(R.id.v_tag);
        if (position == 0) {
            mTextView.setVisibility(View.VISIBLE);
            mTextView.setTextColor(Color.parseColor("#FFF6195C"));
            mTextView.setTextSize(16);
            mTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            mTag.setVisibility(View.VISIBLE);
        } else {
            mTextView.setVisibility(View.VISIBLE);
            mTextView.setTextColor(Color.parseColor("#A9A9A9"));
            mTextView.setTextSize(14);
            mTextView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            mTag.setVisibility(View.INVISIBLE);
        }

        return view;
    }

    /**
     * Being an inner class, it reads the fragment's categoryFragment at call time, so it follows
     * the list built in loadCategoryView. getItem assumes that list is not null whenever getCount
     * is above zero.
     */
    public class RecItemFragAdapter extends FragmentStatePagerAdapter {

        public RecItemFragAdapter(FragmentManager fm, int behavior) {
            super(fm, behavior);
        }

        @Override
        public int getCount() {
            return categoryFragment != null ? categoryFragment.size() : 0;
        }

        @Override
        public Fragment getItem(int position) {
            return categoryFragment.get(position);
        }
    }

    @Override
    protected void initListener() {
        iv_three_ad_1.setOnClickListener(this);
        iv_three_ad_2.setOnClickListener(this);
        iv_three_ad_3.setOnClickListener(this);

        // Refresh reloads everything except the pop-up dialog. The spinner is stopped later by the
        // category request's callbacks.
        srl_refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadFloatingAd();
                loadTopAd();
                loadMiddleAd();
                loadDataFromNet();
            }
        });

        leftMenuAdapter.setOnLeftMenuItemClickListener(new LeftMenuAdapter.OnLeftMenuItemClickListener() {
            @Override
            public void onLeftMenuItemClick(LeftMenuDataBean leftMenuDataBean, int position) {
                // Replaces the grid contents with the goods of the tapped left entry.
                rightMenuAdapter.setRightMenuDataBeans(leftMenuDataBean.getGoodsLists());
            }
        });

        rightMenuAdapter.setOnRightChildMenuClickListener(new RightMenuChildAdapter.OnRightChildMenuClickListener() {
            @Override
            public void onRightChildMenuClick(RightMenuDataBean rightMenuDataBean) {
                // Opens a detail page, with the item's id appended as the id query parameter.
                BrowserActivity.startBrowserActivity((BaseActivity) getActivity(), "https://h5.shop.example/equity/equityDetails?id=" + rightMenuDataBean.getId());
            }
        });

        // A press shorter than 100 ms counts as a tap: it opens the stored URL and consumes the
        // event. For example, a press down at t and up at t+80 opens the page, while an up at
        // t+250 is handed to floating_ad.onTouchEvent, as are all other actions, so the layout can
        // handle dragging.
        iv_floating_ad.setOnTouchListener((view, motionEvent) -> {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                lastClickTime = System.currentTimeMillis(); // 记录按下时间
            } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                if (System.currentTimeMillis() - lastClickTime < 100) { // 如果按下时间小于100毫秒，则认为是点击事件
                    Object tag = iv_floating_ad.getTag();
                    // The tag is null until loadFloatingAd succeeds, so an early tap opens
                    // nothing.
                    if (tag!=null){
                        BrowserActivity.startBrowserActivity((BaseActivity) getActivity(), (String) tag);
                    }
                    return true;
                }
            }
            return floating_ad.onTouchEvent(motionEvent);
        });

        // A tap hides the whole floating layout, until a later successful loadFloatingAd, for
        // example on refresh, makes it visible again. A longer press is passed on for dragging
        // like the ad image.
        iv_close_floating.setOnTouchListener((view, motionEvent) -> {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                lastClickTime = System.currentTimeMillis(); // 记录按下时间
            } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                if (System.currentTimeMillis() - lastClickTime < 100) { // 如果按下时间小于100毫秒，则认为是点击事件
                    floating_ad.setVisibility(View.GONE);
                    return true;
                }
            }
            return floating_ad.onTouchEvent(motionEvent);
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_three_ad_1: {
                Object tag = iv_three_ad_1.getTag();
                if (tag!=null){
                    BrowserActivity.startBrowserActivity((BaseActivity) getActivity(), (String) tag);
                }
                break;
            }
            case R.id.iv_three_ad_2: {
                Object tag = iv_three_ad_2.getTag();
                if (tag!=null){
                    BrowserActivity.startBrowserActivity((BaseActivity) getActivity(), (String) tag);
                }
                break;
            }
            case R.id.iv_three_ad_3: {
                Object tag = iv_three_ad_3.getTag();
                if (tag!=null){
                    BrowserActivity.startBrowserActivity((BaseActivity) getActivity(), (String) tag);
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_rights;
    }
}
