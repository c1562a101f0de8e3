/*
 * Shows the home screen: four top banner slots, a middle banner, a draggable floating banner, a
 * queue of pop-up ad dialogs, a category pager with custom tabs, and a two-column paged goods list
 * under pull-to-refresh and load-more. initData sets up the refresh layout and the grid, then
 * fires one request per banner type (1 top, 2 middle, 3 floating, 4 pop-up) and the category
 * request; when the category request ends, the goods list restarts from page one. Each banner view
 * keeps its link URL in its view tag, and the click and touch handlers read it back to open the
 * in-app browser. The goods list, currentPageIndex and the refresh layout's state are shared by
 * the first load, pull-to-refresh and load-more.
 */
package com.it.lepandiscount.module.home.fragment;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.GridLayoutManager;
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
import com.it.lepandiscount.module.home.activity.GoodsDetailsActivity;
import com.it.lepandiscount.module.home.api.GoodsListApi;
import com.it.lepandiscount.module.home.bean.GoodsDataBean;
import com.it.lepandiscount.module.home.bean.GoodsListData;
import com.it.lepandiscount.module.shopping.adapter.GoodsListAdapter;
import com.it.lepandiscount.net.bean.HttpData;
import com.it.lepandiscount.utils.XToastUtils;
import com.it.lepandiscount.widget.FloatDragLayout;
import com.it.lepandiscount.widget.dialog.CommonAdDialog;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class HomeFragment extends BaseFragment {

    @BindView(R.id.ll_four_ad)
    LinearLayout ll_four_ad;
    @BindView(R.id.iv_four_ad_1)
    ImageView iv_four_ad_1;
    @BindView(R.id.iv_four_ad_2)
    ImageView iv_four_ad_2;
    @BindView(R.id.iv_four_ad_3)
    ImageView iv_four_ad_3;
    @BindView(R.id.iv_four_ad_4)
    ImageView iv_four_ad_4;

    @BindView(R.id.srl_refresh)
    SmartRefreshLayout srl_refresh;

    @BindView(R.id.ll_qycp)
    LinearLayout ll_qycp;
    @BindView(R.id.tab_qy)
    TabLayout tab_qy;
    @BindView(R.id.vp_qy)
    ViewPager vp_qy;
    /**
     * One child page per category, rebuilt on every category load; RecItemFragAdapter reads this
     * list directly, so it must be filled before the adapter is set on the pager.
     */
    public List<Fragment> categoryFragment;
    @BindView(R.id.ll_hfcz)
    LinearLayout ll_hfcz;
    @BindView(R.id.iv_middle_ad)
    ImageView iv_middle_ad;

    @BindView(R.id.rlv_goods)
    RecyclerView rlv_goods;
    private GoodsListAdapter goodsListAdapter;
    /**
     * Holds every page loaded since the last page-one load; the same list instance is handed to
     * the adapter after each page.
     */
    private List<GoodsDataBean> goodsDataBeanList;
    /**
     * Last goods page requested, with 0 meaning none yet. loadLikeData increments it before each
     * request and steps it back on failure, so a retried load-more asks for the same page again.
     */
    private int currentPageIndex = 0;

    @BindView(R.id.floating_ad)
    FloatDragLayout floating_ad;
    @BindView(R.id.iv_floating_ad)
    ImageView iv_floating_ad;
    @BindView(R.id.iv_close_floating)
    ImageView iv_close_floating;

    public static HomeFragment init() {
        return new HomeFragment();
    }

    @Override
    protected FragmentDataBean getFragmentDataBean() {
        return new FragmentDataBean(0, "首页", R.drawable.home_selector);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    protected void initData() {
        //设置刷新头
        ClassicsHeader classicsHeader = new ClassicsHeader(getActivity());
        srl_refresh.setRefreshHeader(classicsHeader);
        //设置加载尾
        ClassicsFooter classicsFooter = new ClassicsFooter(getActivity());
        srl_refresh.setRefreshFooter(classicsFooter);

        // Two columns, so goods appear in rows of two.
        rlv_goods.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        goodsListAdapter = new GoodsListAdapter(getActivity());
        rlv_goods.setAdapter(goodsListAdapter);

        floating_ad.setNearScreenEdge(true);

        //设置状态栏亮色模式
        BarUtils.setStatusBarLightMode(getActivity(), true);

        // Pop-up ads are requested only here, so a pull-to-refresh doesn't show them again; the
        // other banners and the categories are reloaded on refresh.
        loadAdDialog();
        loadTopAd();
        loadMiddleAd();
        loadFloatingAd();
        goodsDataBeanList = new ArrayList<>();
        // The goods list is not requested directly here; it starts from this request's onEnd
        // callback.
        loadCategoryDataFromNet();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The status bar mode belongs to the window, so it is set again whenever this fragment is
        // shown after being hidden.
        if (!hidden) {
            //设置状态栏亮色模式
            BarUtils.setStatusBarLightMode(getActivity(), true);
        }
    }

    /**
     * 加载顶部广告
     */
    private void loadTopAd() {
        EasyHttp.get(this)
                .api(new BannerDataApi().setType(1))
                .request(new OnHttpListener<HttpData<List<BannerDataApi.BannerData>>>() {
                    @Override
                    public void onSucceed(HttpData<List<BannerDataApi.BannerData>> result) {
                        // The four slots are filled only when at least four banners come back;
                        // with fewer the whole row is hidden, and any banners past the fourth are
                        // ignored.
                        if (result.getData() != null && result.getData().size() >= 4) {
                            ll_four_ad.setVisibility(View.VISIBLE);
                            Glide.with(getActivity())
                                    .load(result.getData().get(0).getImg()).into(iv_four_ad_1);
                            // The URL travels in the view tag; onClick reads it back to open the
                            // browser.
                            iv_four_ad_1.setTag(result.getData().get(0).getUrl());

                            Glide.with(getActivity())
                                    .load(result.getData().get(1).getImg()).into(iv_four_ad_2);
                            iv_four_ad_2.setTag(result.getData().get(1).getUrl());

                            Glide.with(getActivity())
                                    .load(result.getData().get(2).getImg()).into(iv_four_ad_3);
                            iv_four_ad_3.setTag(result.getData().get(2).getUrl());

                            Glide.with(getActivity())
                                    .load(result.getData().get(3).getImg()).into(iv_four_ad_4);
                            iv_four_ad_4.setTag(result.getData().get(3).getUrl());
                        } else {
                            ll_four_ad.setVisibility(View.GONE);
                        }
                    }

                    // A failed request leaves the row as the previous load left it, visible or
                    // not.
                    @Override
                    public void onFail(Exception e) {

                    }
                });
    }

    /**
     * 加载中部广告
     */
    private void loadMiddleAd() {
        EasyHttp.get(this)
                .api(new BannerDataApi().setType(2))
                .request(new OnHttpListener<HttpData<List<BannerDataApi.BannerData>>>() {
                    @Override
                    public void onSucceed(HttpData<List<BannerDataApi.BannerData>> result) {
                        // Only the first banner is used; an empty or missing list hides the middle
                        // section.
                        if (result.getData() != null && result.getData().size() >= 1) {
                            ll_hfcz.setVisibility(View.VISIBLE);

                            Glide.with(getActivity())
                                    .load(result.getData().get(0).getImg()).into(iv_middle_ad);
                            iv_middle_ad.setTag(result.getData().get(0).getUrl());
                        } else {
                            ll_hfcz.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFail(Exception e) {

                    }
                });
    }

    private void loadCategoryDataFromNet() {
        EasyHttp.get(this)
                .api(new CategoryDataApi().setType(1))
                .request(new OnHttpListener<HttpData<List<CategoryDataApi.CategoryDataBean>>>() {
                    @Override
                    public void onSucceed(HttpData<List<CategoryDataApi.CategoryDataBean>> result) {
                        // A null or empty list hides the category section inside loadCategoryView.
                        loadCategoryView(result.getData());
                    }

                    @Override
                    public void onFail(Exception e) {
                        XToastUtils.toast(e.getMessage());
                    }

                    // Runs after the category request finishes, on success or failure, so both the
                    // first load and pull-to-refresh always go on to reload the goods list; the
                    // reset to 0 makes loadLikeData ask for page 1.
                    @Override
                    public void onEnd(@NonNull Call call) {
                        currentPageIndex = 0;
                        loadLikeData();
                    }
                });
    }

    private void loadLikeData() {
        // Incremented before the request so the callbacks can tell page one from later pages; for
        // example, after the first load and two successful load-mores the value is 3.
        currentPageIndex++;
        EasyHttp.get(this)
                .api(new GoodsListApi().setPlatform(1).setCurrent(currentPageIndex))
                .request(new OnHttpListener<HttpData<GoodsListData>>() {

                    @Override
                    public void onSucceed(HttpData<GoodsListData> result) {
                        // Page one replaces the list instead of appending to it, which is how a
                        // refresh drops stale goods.
                        if (currentPageIndex == 1) {
                            goodsDataBeanList.clear();
                        }

                        // An empty or missing page marks the end of the data, so the footer stops
                        // offering load-more; a non-empty page is appended.
                        if (result.getData() != null && result.getData().getRecords() != null && result.getData().getRecords().size() > 0) {
                            goodsDataBeanList.addAll(result.getData().getRecords());
                        } else {
                            srl_refresh.setNoMoreData(true);
                        }

                        // The adapter gets the list even for an empty page, so a cleared page one
                        // shows as an empty grid.
                        goodsListAdapter.setGoodsDataBeanList(goodsDataBeanList);

                        // Whichever indicator started this request, refresh or load-more, is the
                        // one closed.
                        if (srl_refresh.isRefreshing()) {
                            srl_refresh.finishRefresh(true);
                        } else if (srl_refresh.isLoading()) {
                            srl_refresh.finishLoadMore(true);
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        if (srl_refresh.isRefreshing()) {
                            srl_refresh.finishRefresh(false);
                        } else if (srl_refresh.isLoading()) {
                            srl_refresh.finishLoadMore(false);
                        }
                        // Undoes the increment so the next attempt asks for the same page; a
                        // failed page 3 leaves the value at 2, and the next load-more asks for 3
                        // again.
                        currentPageIndex--;
                    }
                });
    }

    /**
     * Rebuilds the category pager and its tabs from scratch: one HomeCategoryFragment per
     * category, a new adapter, tabs linked to the pager, then a custom view per tab. The tab count
     * comes from the adapter, which has one page per entry in data, so data.get(j) stays in range.
     */
    public final void loadCategoryView(List<CategoryDataApi.CategoryDataBean> data) {
        if (data == null || data.size() == 0) {
            ll_qycp.setVisibility(View.GONE);
            return;
        }
        ll_qycp.setVisibility(View.VISIBLE);
        categoryFragment = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            categoryFragment.add(HomeCategoryFragment.init(data.get(i).getVajraLists()));
        }
        //设置选项卡适配器
        vp_qy.setAdapter(new RecItemFragAdapter(getChildFragmentManager(), FragmentStatePagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT));
        // The listener added below on an earlier load goes first, so they don't pile up.
        tab_qy.clearOnTabSelectedListeners();
        // Linking rebuilds the tabs from the adapter's pages and drops any custom views set
        // earlier, so the custom views have to be set after this call.
        tab_qy.setupWithViewPager(vp_qy);
        int tabCount = tab_qy.getTabCount();
        for (int j = 0; j < tabCount; j++) {
            TabLayout.Tab tab = tab_qy.getTabAt(j);
            tab.setCustomView(createTabCustomView(data.get(j), j));
        }
        // This listener is added after the pager has already selected tab 0, so
        // createTabCustomView gives tab 0 its selected look up front. From here on, each tab
        // change restyles both the old tab and the new one.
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

    /**
     * Applies the selected or unselected look to a tab's custom view. Selected is 16sp bold in
     * pink with the indicator shown; unselected is 14sp normal grey with the indicator INVISIBLE,
     * so it still takes its space and the tab doesn't shift. Tabs without a custom view are left
     * alone.
     */
    public final void tabImgOrTextControl(TabLayout.Tab tab, boolean isChecked) {
        View customView = tab.getCustomView();
        if (customView == null) {
            return;
        }
        TextView new_tab_title = customView.findViewById(R.id.new_tab_title);
        View v_tag = customView.findViewById(R.id.v_tag);
        if (isChecked) {
            new_tab_title.setVisibility(View.VISIBLE);
            new_tab_title.setTextColor(Color.parseColor("#FFF6195C"));
            new_tab_title.setTextSize(16);
            new_tab_title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            v_tag.setVisibility(View.VISIBLE);
        } else {
            new_tab_title.setVisibility(View.VISIBLE);
            new_tab_title.setTextColor(Color.parseColor("#A9A9A9"));
            new_tab_title.setTextSize(14);
            new_tab_title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            v_tag.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Inflates one tab view for a category and keeps the bean in its tag. Position 0, the pager's
     * first page, gets the selected look and every other position the unselected one; these styles
     * must stay the same as in tabImgOrTextControl.
     */
    public final View createTabCustomView(CategoryDataApi.CategoryDataBean categoryDataBean, int position) {
        // Inflated without a parent because the tab attaches the view itself.
        View v_itemview = LayoutInflater.from(getActivity()).inflate(R.layout.home_tab_item, null);
        v_itemview.setTag(categoryDataBean);

        TextView new_tab_title = v_itemview.findViewById(R.id.new_tab_title);
        new_tab_title.setText(categoryDataBean.getProductCategory());
        View v_tag = v_itemview.findViewById(R.id.v_tag);

        if (position == 0) {
            new_tab_title.setVisibility(View.VISIBLE);
            new_tab_title.setTextColor(Color.parseColor("#FFF6195C"));
            new_tab_title.setTextSize(16);
            new_tab_title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            v_tag.setVisibility(View.VISIBLE);
        } else {
            new_tab_title.setVisibility(View.VISIBLE);
            new_tab_title.setTextColor(Color.parseColor("#A9A9A9"));
            new_tab_title.setTextSize(14);
            new_tab_title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            v_tag.setVisibility(View.INVISIBLE);
        }
        return v_itemview;
    }

    /**
     * Time of the last ACTION_DOWN on either floating-ad view; both touch listeners share it to
     * tell a tap from a drag.
     */
    private long lastClickTime = 0L;

    private void loadFloatingAd() {
        EasyHttp.get(this)
                .api(new BannerDataApi().setType(3))
                .request(new OnHttpListener<HttpData<List<BannerDataApi.BannerData>>>() {
                    @Override
                    public void onSucceed(HttpData<List<BannerDataApi.BannerData>> result) {
                        // Only the first banner is shown; with none the draggable container is
                        // hidden.
                        if (result.getData() != null && result.getData().size() > 0) {
                            floating_ad.setVisibility(View.VISIBLE);
                            Glide.with(getActivity())
                                    .load(result.getData().get(0).getImg()).into(iv_floating_ad);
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

    private void loadAdDialog() {
        EasyHttp.get(this)
                .api(new BannerDataApi().setType(4))
                .request(new OnHttpListener<HttpData<List<BannerDataApi.BannerData>>>() {
                    @Override
                    public void onSucceed(HttpData<List<BannerDataApi.BannerData>> result) {
                        // Nothing is shown when no pop-up ads come back, and failures are ignored
                        // as well.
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
     * Shows the pop-up ads one after another. Each dismiss removes the head of the list and calls
     * this method again, so with three ads the dialog appears three times and stops once the list
     * is empty. The list passed in is changed in place.
     */
    private void showAdDialog(List<BannerDataApi.BannerData> adDataList) {
        if (adDataList.size() > 0) {
            BannerDataApi.BannerData itemData = adDataList.get(0);
            CommonAdDialog dialog = CommonAdDialog.init(itemData.getImg());
            dialog.setOnDialogClickListener(new CommonAdDialog.OnDialogClickListener() {
                @Override
                public void onDismissClick(CommonAdDialog dialog) {
                    adDataList.remove(0);
                    dialog.dismiss();
                    showAdDialog(adDataList);
                }

                @Override
                public void onPointClick(CommonAdDialog dialog) {
                    // Opening the link leaves the dialog showing; only dismissing moves on to the
                    // next ad.
                    BrowserActivity.startBrowserActivity((BaseActivity) getActivity(), itemData.getUrl());
                }
            });
            // Shown through the activity's fragment manager rather than this fragment's child
            // manager.
            dialog.show(getActivity().getSupportFragmentManager(), "");
        }
    }

    @Override
    protected void initListener() {
        iv_four_ad_1.setOnClickListener(this);
        iv_four_ad_2.setOnClickListener(this);
        iv_four_ad_3.setOnClickListener(this);
        iv_four_ad_4.setOnClickListener(this);
        iv_middle_ad.setOnClickListener(this);

        //添加悬浮广告的点击事件
        iv_floating_ad.setOnTouchListener((view, motionEvent) -> {
            // A press and release less than 100 ms apart counts as a tap and opens the ad's URL; a
            // longer press falls through to floating_ad, so the whole layout can be dragged.
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                lastClickTime = System.currentTimeMillis();
            } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                if (System.currentTimeMillis() - lastClickTime < 100) {
                    Object tag = iv_floating_ad.getTag();
                    if (tag != null) {
                        BrowserActivity.startBrowserActivity((BaseActivity) getActivity(), (String) tag);
                    }
                    // The tap is consumed even when there is no URL, so that ACTION_UP never
                    // reaches the drag layout.
                    return true;
                }
            }
            // ACTION_DOWN and moves are always forwarded, which lets the layout start a drag from
            // the image itself.
            return floating_ad.onTouchEvent(motionEvent);
        });
        //添加悬浮广告的关闭事件
        iv_close_floating.setOnTouchListener((view, motionEvent) -> {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                lastClickTime = System.currentTimeMillis();
            } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                // Same 100 ms tap rule as the ad image: a quick tap hides the floating ad, and a
                // slower one is treated as a drag.
                if (System.currentTimeMillis() - lastClickTime < 100) {
                    floating_ad.setVisibility(View.GONE);
                    return true;
                }
            }
            return floating_ad.onTouchEvent(motionEvent);
        });

        // Load-more fetches only the next goods page. Refresh reloads the banners and categories;
        // the category request's onEnd then restarts the goods list at page one, and that load
        // closes the refresh indicator.
        srl_refresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadLikeData();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadTopAd();
                loadMiddleAd();
                loadFloatingAd();
                loadCategoryDataFromNet();
            }
        });

        //商品列表的点击事件
        goodsListAdapter.setOnItemClickListener(new GoodsListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(GoodsDataBean item) {
                GoodsDetailsActivity.startGoodsDetailsActivity((BaseActivity) getActivity(), item, 1);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each banner slot opens the URL its loader left in the tag; a slot whose banner never
        // loaded has no tag and does nothing.
        switch (v.getId()) {
            case R.id.iv_four_ad_1:
                Object tag1 = iv_four_ad_1.getTag();
                if (tag1 != null) {
                    BrowserActivity.startBrowserActivity((BaseActivity) getActivity(), (String) tag1);
                }
                break;
            case R.id.iv_four_ad_2:
                Object tag2 = iv_four_ad_2.getTag();
                if (tag2 != null) {
                    BrowserActivity.startBrowserActivity((BaseActivity) getActivity(), (String) tag2);
                }
                break;
            case R.id.iv_four_ad_3:
                Object tag3 = iv_four_ad_3.getTag();
                if (tag3 != null) {
                    BrowserActivity.startBrowserActivity((BaseActivity) getActivity(), (String) tag3);
                }
                break;
            case R.id.iv_four_ad_4:
                Object tag4 = iv_four_ad_4.getTag();
                if (tag4 != null) {
                    BrowserActivity.startBrowserActivity((BaseActivity) getActivity(), (String) tag4);
                }
                break;
            case R.id.iv_middle_ad:
                Object tag5 = iv_middle_ad.getTag();
                if (tag5 != null) {
                    BrowserActivity.startBrowserActivity((BaseActivity) getActivity(), (String) tag5);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 分类选项卡页面的适配器
     */
    public class RecItemFragAdapter extends FragmentStatePagerAdapter {

        public RecItemFragAdapter(@NonNull FragmentManager fm, int behavior) {
            super(fm, behavior);
        }

        @Override
        public int getCount() {
            // Reads the outer fragment's list, so the count is 0 until a category load has filled
            // it.
            return categoryFragment != null ? categoryFragment.size() : 0;
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // Returns the instances built in loadCategoryView rather than creating new ones on
            // demand.
            return categoryFragment.get(position);
        }
    }

}
