/*
 * Shows home-page goods in a RecyclerView. The caller hands in a list through setGoodsDataBeanList
 * and may set a click listener. The adapter sizes itself from that list and asks each view holder
 * to fill one inflated row from its bean. Each row shows a rounded picture, the title, a
 * struck-through price, the current price, a rebate amount and, only when present, a coupon badge.
 * A tap on a row passes that row's bean to whichever listener is set at tap time.
 */
package com.it.lepandiscount.module.home.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.it.lepandiscount.R;
import com.it.lepandiscount.module.home.bean.GoodsDataBean;
import com.xuexiang.xui.utils.DensityUtils;

import java.util.List;

/**
 * 首页的商品列表适配器
 */
public class GoodsHomeListAdapter extends RecyclerView.Adapter<GoodsHomeListAdapter.GoodsListViewHolder> {

    private Context mContext;

    private List<GoodsDataBean> goodsDataBeanList;

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Replaces the whole list and redraws every row; passing null empties the list because
     * getItemCount then reports zero.
     */
    public void setGoodsDataBeanList(List<GoodsDataBean> goodsDataBeanList) {
        this.goodsDataBeanList = goodsDataBeanList;
        notifyDataSetChanged();
    }

    public GoodsHomeListAdapter(Context context){
        this.mContext = context;
    }

    @NonNull
    @Override
    public GoodsListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new GoodsListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_like_goods2, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull GoodsListViewHolder holder, int position) {
        // RecyclerView only asks for positions below getItemCount, so a null list never reaches
        // this line.
        holder.bindData(goodsDataBeanList.get(position));
    }

    @Override
    public int getItemCount() {
        if (goodsDataBeanList!= null){
            return goodsDataBeanList.size();
        }
        return 0;
    }

    /**
     * Implemented by the screen that owns the list; it receives the bean of the tapped row.
     */
    public interface OnItemClickListener {
        void onItemClick(GoodsDataBean goodsDataBean);
    }


    public class GoodsListViewHolder extends RecyclerView.ViewHolder {
        private View rootView;
        private ImageView iv_icon;
        private TextView tv_title;
        private TextView tv_market_price;
        private TextView tv_price;
        private TextView tv_back_price;
        private TextView tv_product_coupon;
        public GoodsListViewHolder(View itemView){
            super(itemView);
            this.rootView = itemView;
            iv_icon = itemView.findViewById(R.id.iv_icon);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_market_price = itemView.findViewById(R.id.tv_market_price);
            tv_price = itemView.findViewById(R.id.tv_price);
            tv_back_price = itemView.findViewById(R.id.tv_back_price);
            tv_product_coupon = itemView.findViewById(R.id.tv_product_coupon);
        }

        public void bindData(GoodsDataBean goodsDataBean){
            // Set again on every bind because holders are recycled. The lambda captures this row's
            // bean, so a reused view reports its current item. The listener field is read on each
            // tap, so a listener set later still applies.
            rootView.setOnClickListener(v -> {
                if (onItemClickListener != null){
                    onItemClickListener.onItemClick(goodsDataBean);
                }
            });
            // Five dp converted to pixels for the image corner radius, for example 15 px at a
            // density of 3.
            RoundedCorners roundedCorners = new RoundedCorners(DensityUtils.dp2px(5));
            // Loading through the row view ties the request to it, so a recycled ImageView drops
            // the earlier row's pending image.
            Glide.with(rootView).load(goodsDataBean.getPictUrl()).transform(roundedCorners).into(iv_icon);
            tv_title.setText(goodsDataBean.getTitle());
            tv_market_price.setText("￥" + goodsDataBean.getZkFinalPrice());
            // OR-ing the strike-through flag keeps the other paint flags and leaves the look
            // unchanged when the row is bound again.
            tv_market_price.setPaintFlags(tv_market_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            tv_price.setText(goodsDataBean.getLwzkPrice());
            tv_back_price.setText("￥" + goodsDataBean.getRebateMoney());
            // Both branches set visibility because a recycled row may still show the previous
            // item's coupon; a null or empty amount hides the badge entirely.
            if (goodsDataBean.getCouponAmount() != null && !goodsDataBean.getCouponAmount().equals("")){
                tv_product_coupon.setVisibility(View.VISIBLE);
                tv_product_coupon.setText(goodsDataBean.getCouponAmount() + "元券") ;
            }else{
                tv_product_coupon.setVisibility(View.GONE);
            }
        }
    }
}
