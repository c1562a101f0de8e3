/*
 * Builds the shopping tab: a pull-to-refresh, two-column grid of "like" goods loaded page by page,
 * a strip of three banner images and one ad row inside the grid. initData sets up the refresh
 * header and footer, the grid and the adapter, then starts three separate requests: banner type 32
 * for the strip, type 33 for the ad in the grid, and the first goods page. Pulling down repeats
 * all three; pulling up fetches only the next goods page. The callbacks share currentPageIndex and
 * goodsDataBeanList: page 1 replaces the list, later pages add to it, and the adapter always gets
 * the same list object.
 */
package com.it.lepandiscount.module.shopping.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.EncryptUtils;
import com.bumptech.glide.Glide;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;
import com.it.lepandiscount.R;
import com.it.lepandiscount.base.BaseActivity;
import com.it.lepandiscount.base.BaseFragment;
import com.it.lepandiscount.module.common.activity.BrowserActivity;
import com.it.lepandiscount.module.common.api.BannerDataApi;
import com.it.lepandiscount.module.common.bean.FragmentDataBean;
import com.it.lepandiscount.module.home.activity.GoodsDetailsActivity;
import com.it.lepandiscount.module.home.bean.GoodsDataBean;
import com.it.lepandiscount.module.home.bean.GoodsListData;
import com.it.lepandiscount.module.shopping.adapter.GoodsListAdapter;
import com.it.lepandiscount.module.shopping.api.LikeGoodsApi;
import com.it.lepandiscount.net.bean.HttpData;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.ut.device.UTDevice;

import java.util.ArrayList;
import java.util.List;

public class ShoppingFragment extends BaseFragment {

    /**
     * Page number of the most recent goods request; it is raised before each request and lowered
     * again on failure.
     */
    private int currentPageIndex = 0;
    @BindView(R.id.srl_refresh)
    SmartRefreshLayout srl_refresh;
    @BindView(R.id.rlv_data)
    RecyclerView rlv_data;
    private GoodsListAdapter goodsListAdapter;
    /**
     * One list object kept for the fragment's lifetime; the adapter holds a reference to it.
     */
    private List<GoodsDataBean> goodsDataBeanList;
    @BindView(R.id.ll_three_ad)
    LinearLayout ll_three_ad;
    @BindView(R.id.iv_three_ad_1)
    ImageView iv_three_ad_1;
    @BindView(R.id.iv_three_ad_2)
    ImageView iv_three_ad_2;
    @BindView(R.id.iv_three_ad_3)
    ImageView iv_three_ad_3;

    public static ShoppingFragment init() {
        return new ShoppingFragment();
    }

    @Override
    protected FragmentDataBean getFragmentDataBean() {
        return new FragmentDataBean(2, "购物", R.drawable.shopping_selector);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_shopping;
    }

    @Override
    protected void initData() {
        ClassicsHeader refreshHeader = new ClassicsHeader(getActivity());//创建经典头
        srl_refresh.setRefreshHeader(refreshHeader);//设置经典头
        ClassicsFooter classicsFooter = new ClassicsFooter(getActivity());//创建经典尾
        srl_refresh.setRefreshFooter(classicsFooter);//设置经典尾


        // Position 2 spans both columns so the ad row inserted there by the adapter fills the full
        // width.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (position == 2) {
                    return 2;
                } else {
                    return 1;
                }
            }
        });


        rlv_data.setLayoutManager(gridLayoutManager);
        goodsListAdapter = new GoodsListAdapter(getActivity());
        rlv_data.setAdapter(goodsListAdapter);

        // Created after the adapter but before any request is started, so the success callback
        // always has a list to fill.
        goodsDataBeanList = new ArrayList<>();

        // Set here and again in onHiddenChanged, because a hidden fragment that is shown again
        // does not run initData.
        BarUtils.setStatusBarLightMode(getActivity(), true);

        loadThreeAd();
        loadMiddleAd();
        loadDataFromNet();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            BarUtils.setStatusBarLightMode(getActivity(), true);
        }
    }

    private void loadDataFromNet() {
        // Starting from 0 makes the increment in loadLikeData request page 1.
        currentPageIndex = 0;
        loadLikeData();
    }

    private void loadLikeData() {
        // Example: after pages 1 and 2 have loaded the value is 2; pulling up requests 3, and if
        // that fails onFail brings it back to 2, so the next pull-up asks for page 3 again.
        currentPageIndex++;


        // The device value is the MD5 hex of the device's UTDID in lower case; the other two
        // fields name the hash and the id type.
        EasyHttp.get(this)
                .api(new LikeGoodsApi()
                        .setCurrent(currentPageIndex)
                        .setDeviceValue(EncryptUtils.encryptMD5ToString(UTDevice.getUtdid(getActivity())).toLowerCase())
                        .setDeviceEncrypt("MD5")
                        .setDeviceType("UTDID")
                )
                .request(new OnHttpListener<HttpData<GoodsListData>>() {
                    @Override
                    public void onSucceed(HttpData<GoodsListData> result) {

                        // Clearing only on page 1 makes a refresh replace the list, while later
                        // pages are appended.
                        if (currentPageIndex == 1) {
                            goodsDataBeanList.clear();
                        }

                        // A page with no data or no records marks the footer as having no more
                        // data.
                        if (result.getData() != null && result.getData().getRecords() != null && result.getData().getRecords().size() > 0) {
                            goodsDataBeanList.addAll(result.getData().getRecords());
                        } else {
                            srl_refresh.setNoMoreData(true);
                        }
                        // The same list object is passed again, which redraws the whole grid.
                        goodsListAdapter.setGoodsDataBeanList(goodsDataBeanList);

                        // Only the gesture that is in progress is finished; the first load from
                        // initData runs with neither active.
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
                        // Undoes the increment so the failed page is requested again.
                        currentPageIndex--;
                    }
                });
    }


    private void loadMiddleAd() {
        // Only the first banner of type 33 is used; on failure or an empty result the grid keeps
        // whatever ad it already had.
        EasyHttp.get(this).api(new BannerDataApi().setType(33)).request(new OnHttpListener<HttpData<List<BannerDataApi.BannerData>>>() {
            @Override
            public void onSucceed(HttpData<List<BannerDataApi.BannerData>> result) {
                if (result.getData() != null && result.getData().size() > 0) {
                    goodsListAdapter.saveAdData(result.getData().get(0).getImg(), result.getData().get(0).getUrl());
                }
            }

            @Override
            public void onFail(Exception e) {

            }
        });
    }

    private void loadThreeAd() {
        // Each image's tag stores its link, which onClick later reads.
        EasyHttp.get(this).api(new BannerDataApi().setType(32)).request(new OnHttpListener<HttpData<List<BannerDataApi.BannerData>>>() {
            @Override
            public void onSucceed(HttpData<List<BannerDataApi.BannerData>> result) {
                //广告返回了数据并且有三条数据，才显示
                if (result.getData() != null && result.getData().size() >= 3) {
                    ll_three_ad.setVisibility(View.VISIBLE);

                    Glide.with(getActivity()).load(result.getData().get(0).getImg()).into(iv_three_ad_1);
                    iv_three_ad_1.setTag(result.getData().get(0).getUrl());

                    Glide.with(getActivity()).load(result.getData().get(1).getImg()).into(iv_three_ad_2);
                    iv_three_ad_2.setTag(result.getData().get(1).getUrl());

                    Glide.with(getActivity()).load(result.getData().get(2).getImg()).into(iv_three_ad_3);
                    iv_three_ad_3.setTag(result.getData().get(2).getUrl());
                } else {
                    // With fewer than three banners the whole strip is hidden, rather than showing
                    // some images empty.
                    ll_three_ad.setVisibility(View.GONE);
                }

            }

            @Override
            public void onFail(Exception e) {

            }
        });
    }

    @Override
    protected void initListener() {

        // All three banner images are handled by this fragment's onClick.
        iv_three_ad_1.setOnClickListener(this);
        iv_three_ad_2.setOnClickListener(this);
        iv_three_ad_3.setOnClickListener(this);

        srl_refresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Continues from the current page without resetting it.
                loadLikeData();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Reloads both ad slots as well as the goods list.
                loadThreeAd();
                loadMiddleAd();
                loadDataFromNet();
            }
        });

        goodsListAdapter.setOnItemClickListener(new GoodsListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(GoodsDataBean goodsDataBean) {
                GoodsDetailsActivity.startGoodsDetailsActivity((BaseActivity) getActivity(), goodsDataBean, 1);
            }
        });

        goodsListAdapter.setOnAdClickListener(new GoodsListAdapter.OnAdClickListener() {
            @Override
            public void onAdClick(String url) {
                BrowserActivity.startBrowserActivity((BaseActivity) getActivity(),url);
            }
        });
    }

    @Override
    public void onClick(View view) {
        // A tag is null until loadThreeAd succeeds, so a tap before the banners arrive does
        // nothing.
        switch (view.getId()) {
            case R.id.iv_three_ad_1:
                Object tag1 = iv_three_ad_1.getTag();
                if (tag1 != null) {
                    BrowserActivity.startBrowserActivity((BaseActivity) getActivity(), (String) tag1);
                }
                break;
            case R.id.iv_three_ad_2:
                Object tag2 = iv_three_ad_2.getTag();
                if (tag2 != null) {
                    BrowserActivity.startBrowserActivity((BaseActivity) getActivity(), (String) tag2);
                }
                break;
            case R.id.iv_three_ad_3:
                Object tag3 = iv_three_ad_3.getTag();
                if (tag3 != null) {
                    BrowserActivity.startBrowserActivity((BaseActivity) getActivity(), (String) tag3);
                }
                break;
        }
    }


}
