/*
 * Shows a fixed list of goods, passed in through the fragment arguments, as half-width cards added
 * one by one to an AutoNewLineLayout, with no paging or recycling. init stores the list in a
 * Bundle under "data". initData reads the list back and hands it to loadData. loadData clears the
 * container, then inflates, fills and adds one card for each item, with a click that opens the
 * goods details screen.
 */
package com.it.lepandiscount.module.shopping.fragment;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.it.lepandiscount.R;
import com.it.lepandiscount.base.BaseActivity;
import com.it.lepandiscount.base.BaseFragment;
import com.it.lepandiscount.module.home.activity.GoodsDetailsActivity;
import com.it.lepandiscount.module.home.bean.GoodsDataBean;
import com.it.lepandiscount.widget.AutoNewLineLayout;
import com.xuexiang.xui.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class GoodsListFragment extends BaseFragment {

    @BindView(R.id.home_item_category)
    AutoNewLineLayout home_item_category;


    /**
     * Puts the list into the arguments rather than a field, so the fragment can read it back in
     * initData.
     */
    public static GoodsListFragment init(ArrayList<GoodsDataBean> goodsDataBeanList) {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("data",goodsDataBeanList);

        GoodsListFragment goodsListFragment = new GoodsListFragment();
        goodsListFragment.setArguments(bundle);
        return goodsListFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_goods_list;
    }

    @Override
    protected void initData() {

        // Expects the fragment to have been built through init; without arguments, or without a
        // list under "data", this lookup or the loop in loadData fails.
        List<GoodsDataBean> goodsDataBeanList=getArguments().getParcelableArrayList("data");

        loadData(goodsDataBeanList);
    }

    private void loadData(List<GoodsDataBean> goodsDataBeanList) {

        // Clearing first means a repeated call replaces the cards instead of adding a second set.
        home_item_category.removeAllViews();
        for (GoodsDataBean goodsDataBean : goodsDataBeanList) {

            // Inflating with a null parent drops the layout's own root size, which is why the size
            // is set explicitly on the next line.
            RelativeLayout view_content = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.item_like_goods, null);

            //把最外层的容器的宽度设为屏幕宽度（减去边距）的一半
            view_content.setLayoutParams(new ViewGroup.MarginLayoutParams((getScreenWidth() - DensityUtils.dp2px(16)) / 2, ViewGroup.LayoutParams.WRAP_CONTENT));

            ImageView iv_icon = view_content.findViewById(R.id.iv_icon);
            TextView tv_title = view_content.findViewById(R.id.tv_title);
            TextView tv_price = view_content.findViewById(R.id.tv_price);
            TextView tv_back_price = view_content.findViewById(R.id.tv_back_price);
            TextView tv_market_price = view_content.findViewById(R.id.tv_market_price);

            // 5 dp corner radius, converted to pixels, for the goods picture.
            RoundedCorners roundedCorners = new RoundedCorners(DensityUtils.dp2px(5));
            Glide.with(getActivity()).load(goodsDataBean.getPictUrl()).transform(roundedCorners).into(iv_icon);
            tv_title.setText(goodsDataBean.getTitle());

            tv_market_price.setText("￥" + goodsDataBean.getZkFinalPrice());
            tv_market_price.setPaintFlags(tv_market_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            // The rebate label is hidden when the value is null or empty, so no card shows a bare
            // currency sign.
            if (goodsDataBean.getRebateMoney() != null && !goodsDataBean.getRebateMoney().equals("")) {
                tv_back_price.setVisibility(View.VISIBLE);
                tv_back_price.setText("￥" + goodsDataBean.getRebateMoney());
            } else {
                tv_back_price.setVisibility(View.GONE);
            }
            // This price is set as given, without a currency sign.
            tv_price.setText(goodsDataBean.getLwzkPrice());


            // Each click captures its own goodsDataBean from the loop and passes it, with 1, to
            // the details screen.
            view_content.setOnClickListener((view) -> {
                GoodsDetailsActivity.startGoodsDetailsActivity((BaseActivity) getActivity(), goodsDataBean, 1);
            });

            // Cards are added in list order; the container places them side by side and wraps them
            // onto new lines.
            home_item_category.addView(view_content);

        }

    }


    /**
     * Nothing is handled here; each card sets its own click listener in loadData.
     */
    @Override
    public void onClick(View view) {

    }

    @Override
    protected void initListener() {

    }
}
