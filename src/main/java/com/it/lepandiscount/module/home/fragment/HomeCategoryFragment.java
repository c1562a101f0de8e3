/*
 * Builds a grid of category shortcuts inside an auto-wrapping layout. init packs the category list
 * into the fragment's arguments, and initData reads it back and calls loadData. loadData inflates
 * one cell per entry, showing an icon, a title and an optional tag. Each cell's width is a fifth
 * of the screen width less a margin. A tap either follows an in-app route or opens the address in
 * the browser screen.
 */
package com.it.lepandiscount.module.home.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.it.lepandiscount.R;
import com.it.lepandiscount.base.BaseActivity;
import com.it.lepandiscount.base.BaseFragment;
import com.it.lepandiscount.module.common.activity.BrowserActivity;
import com.it.lepandiscount.module.common.api.CategoryDataApi;
import com.it.lepandiscount.widget.AutoNewLineLayout;
import com.xuexiang.xui.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class HomeCategoryFragment extends BaseFragment {

    @BindView(R.id.home_item_category)
    AutoNewLineLayout home_item_category;

    @Override
    protected void initData() {
        // Expects the arguments written by init under the same "category" key; a fragment built
        // without init has no arguments to read.
        ArrayList<CategoryDataApi.CategoryDataBean.VajraListsDTO> vajraListsDTOs = getArguments().getParcelableArrayList("category");
        loadData(vajraListsDTOs);
    }

    /**
     * Creating the fragment through this factory keeps the list in its arguments, so the list
     * survives the system recreating the fragment.
     */
    public static HomeCategoryFragment init(ArrayList<CategoryDataApi.CategoryDataBean.VajraListsDTO> vajraListsDTOS){
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("category", vajraListsDTOS);
        HomeCategoryFragment homeCategoryFragment = new HomeCategoryFragment();
        homeCategoryFragment.setArguments(bundle);
        return homeCategoryFragment;
    }

    public final void loadData(List<CategoryDataApi.CategoryDataBean.VajraListsDTO> categoryData){
        // Cleared first so that a repeated call replaces the cells instead of adding a second set.
        home_item_category.removeAllViews();
        for (CategoryDataApi.CategoryDataBean.VajraListsDTO vajraListsDTO : categoryData) {
            // Inflated without a parent, so the layout params are set by hand. On a 1080 px screen
            // at density 3, the width is (1080 - 63) / 5 = 203 px after integer division.
            RelativeLayout categoryView = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.item_category, null);
            // five items per row
            categoryView.setLayoutParams(new ViewGroup.MarginLayoutParams((getScreenWidth() - DensityUtils.dp2px(21)) / 5, ViewGroup.LayoutParams.WRAP_CONTENT));
            ImageView iv_icon = categoryView.findViewById(R.id.iv_icon);
            TextView tv_title = categoryView.findViewById(R.id.tv_title);
            TextView tv_tag = categoryView.findViewById(R.id.tv_tag);

            tv_title.setText(vajraListsDTO.getTitle());
            Glide.with(getActivity()).load(vajraListsDTO.getIcon()).into(iv_icon);

            // A null or empty topic hides the tag; otherwise the tag shows the topic text.
            if(vajraListsDTO.getTopic() != null && !vajraListsDTO.getTopic().equals("")){
                tv_tag.setVisibility(View.VISIBLE);
                tv_tag.setText(vajraListsDTO.getTopic());
            }else{
                tv_tag.setVisibility(View.GONE);
            }

            // paths starting with "/" are in-app routes, anything else opens in the browser
            categoryView.setOnClickListener(v -> {
                if (vajraListsDTO.getUrl().startsWith("/")) {
                    // The route string goes to ARouter unchanged, and the empty callback adds no
                    // handling on arrival.
                    ARouter.getInstance().build(vajraListsDTO.getUrl()).navigation(getActivity(), new NavCallback() {
                        @Override
                        public void onArrival(Postcard postcard) {
                        }
                    });
                } else {
                    // The host activity must be a BaseActivity, or this cast fails on tap.
                    BrowserActivity.startBrowserActivity((BaseActivity)getActivity(), vajraListsDTO.getUrl());
                }
            });

            // Cells are added in list order, and the layout wraps them onto new lines.
            home_item_category.addView(categoryView);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_category;
    }

    @Override
    protected void initListener() {

    }

    @Override
    public void onClick(View v) {

    }
}
