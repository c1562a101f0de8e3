/*
 * Shows a RecyclerView list of goods rows built from a list of GoodsDataBean. When both an ad
 * image URL and an ad link are non-empty, it also inserts one ad row at position 2.
 * getItemViewType, getItemCount and onBindViewHolder each repeat the same non-empty check on
 * adImgUrl and adLink, so the row count, the row kinds and the index shift into the goods list
 * stay in step. saveAdData and setGoodsDataBeanList replace state and redraw the whole list.
 * Clicks leave through the two listener interfaces, which the holders read only when a click
 * happens, so they may be set before or after data arrives.
 */
package com.it.lepandiscount.module.shopping.adapter;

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

public class GoodsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type for a goods row; getItemViewType returns it for every row that is not the ad.
     */
    private static final int BASE_ITEM_TYPE_CONTENT = 1;
    /**
     * View type for the single ad row; onCreateViewHolder builds an AdViewHolder for it.
     */
    private static final int BASE_ITEM_TYPE_AD = 2;

    /**
     * Used by AdViewHolder when it loads the ad image.
     */
    private Context mContext;

    /**
     * Holds the caller's list itself, not a copy, so later changes to that list show after the
     * next notify; null until setGoodsDataBeanList is called, which getItemCount treats as zero
     * rows.
     */
    private List<GoodsDataBean> goodsDataBeanList;
    private OnItemClickListener onItemClickListener;
    private OnAdClickListener onAdClickListener;

    //中间的广告链接
    public String adImgUrl = null;
    /**
     * Both values must be non-null and non-empty for the ad row to appear; the fields are public,
     * so writing them directly skips the redraw that saveAdData performs.
     */
    public String adLink = null;

    public GoodsListAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnAdClickListener(OnAdClickListener onAdClickListener) {
        this.onAdClickListener = onAdClickListener;
    }

    /**
     * The redraw is needed because adding the ad changes both the row count and the view type at
     * position 2.
     */
    public void saveAdData(String adImgUrl, String adLink) {
        this.adImgUrl = adImgUrl;
        this.adLink = adLink;
        notifyDataSetChanged();
    }

    public void setGoodsDataBeanList(List<GoodsDataBean> goodsDataBeanList) {
        this.goodsDataBeanList = goodsDataBeanList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Any view type other than the content type gets the ad layout.
        if (viewType == BASE_ITEM_TYPE_CONTENT) {
            return new GoodsListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_like_goods, parent, false));
        } else {
            return new AdViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_goods_ad, parent, false));
        }

    }

    @Override
    public int getItemViewType(int position) {
        // With the ad, position 2 is the ad and every other position is a goods row; without it,
        // all positions are goods rows.
        if (adImgUrl != null && !adImgUrl.equals("") && adLink != null && !adLink.equals("")) {
            if (position == 2) {
                return BASE_ITEM_TYPE_AD;
            } else {
                return BASE_ITEM_TYPE_CONTENT;
            }
        } else {
            return BASE_ITEM_TYPE_CONTENT;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof GoodsListViewHolder) {


            // Without the ad, the adapter position is also the goods index; for example, position
            // 4 shows goods 4.
            if (adImgUrl == null || adImgUrl.equals("") || adLink == null || adLink.equals("")) {
                ((GoodsListViewHolder) holder).bindData(goodsDataBeanList.get(position));
            } else {
                // the ad occupies position 2, so later items are shifted by one
                if (position < 2) {
                    ((GoodsListViewHolder) holder).bindData(goodsDataBeanList.get(position));
                } else if (position > 2) {
                    ((GoodsListViewHolder) holder).bindData(goodsDataBeanList.get(position - 1));
                }

            }


        } else {
            ((AdViewHolder) holder).bindData(adImgUrl, adLink);
        }
    }

    @Override
    public int getItemCount() {
        // With the ad there is one more row than goods. For example, 5 goods give 6 rows: row 2 is
        // the ad and rows 3 to 5 show goods 2 to 4. Fewer than 2 goods never reach row 2: no ad.
        return goodsDataBeanList == null ? 0 : (adImgUrl == null || adImgUrl.equals("")
                || adLink == null || adLink.equals("") || goodsDataBeanList.size() < 2) ? goodsDataBeanList.size() : goodsDataBeanList.size() + 1;
    }


    public interface OnItemClickListener {
        void onItemClick(GoodsDataBean goodsDataBean);
    }

    /**
     * Receives the ad's link, not its image URL.
     */
    public interface OnAdClickListener {
        void onAdClick(String url);
    }

    /**
     * Holds the single ad row; its image and link come from the adapter fields at bind time.
     */
    public class AdViewHolder extends RecyclerView.ViewHolder {

        private View rootView;
        private ImageView iv_middle_ad;

        public AdViewHolder(@NonNull View itemView) {
            super(itemView);
            this.rootView = itemView;
            this.iv_middle_ad = itemView.findViewById(R.id.iv_middle_ad);

        }

        /**
         * The click handler captures the link passed in here, so a newer link from saveAdData only
         * takes effect after the resulting rebind.
         */
        public void bindData(String adImgUrl, String adLink) {
            Glide.with(mContext).load(adImgUrl).into(iv_middle_ad);
            rootView.setOnClickListener((view) -> {
                if (onAdClickListener != null) {
                    onAdClickListener.onAdClick(adLink);
                }
            });
        }
    }


    /**
     * Holds one goods card from item_like_goods; its views are looked up once in the constructor
     * and reused on every rebind.
     */
    public class GoodsListViewHolder extends RecyclerView.ViewHolder {

        private View rootView;
        private ImageView iv_icon;
        private TextView tv_title, tv_market_price, tv_price, tv_back_price, tv_product_coupon;

        public GoodsListViewHolder(@NonNull View itemView) {
            super(itemView);
            this.rootView = itemView;

            this.iv_icon = itemView.findViewById(R.id.iv_icon);
            this.tv_title = itemView.findViewById(R.id.tv_title);
            this.tv_market_price = itemView.findViewById(R.id.tv_market_price);
            this.tv_price = itemView.findViewById(R.id.tv_price);
            this.tv_back_price = itemView.findViewById(R.id.tv_back_price);
            this.tv_product_coupon = itemView.findViewById(R.id.tv_product_coupon);

        }

        /**
         * The click listener is replaced on every bind, so a recycled holder always reports the
         * goods it currently shows.
         */
        public void bindData(GoodsDataBean goodsDataBean) {


            rootView.setOnClickListener((view) -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(goodsDataBean);
                }
            });
            // The corner radius is converted from 6.67 dp to pixels on every bind.
            RoundedCorners roundedCorners = new RoundedCorners(DensityUtils.dp2px(6.67f));
            Glide.with(rootView).load(goodsDataBean.getPictUrl()).transform(roundedCorners).into(iv_icon);
            tv_title.setText(goodsDataBean.getTitle());

            tv_market_price.setText("￥" + goodsDataBean.getZkFinalPrice());
            // OR-ing with the existing flags adds the strike-through and keeps any other paint
            // flags already set.
            tv_market_price.setPaintFlags(tv_market_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            // This price is shown as given, without the currency sign that the other two prices
            // get.
            tv_price.setText(goodsDataBean.getLwzkPrice());
            tv_back_price.setText("￥" + goodsDataBean.getRebateMoney());

            // Visibility is set in both branches because holders are reused; a card without a
            // coupon would otherwise keep the label from the previous goods.
            if (goodsDataBean.getCouponAmount() != null && !goodsDataBean.getCouponAmount().equals("")) {
                tv_product_coupon.setVisibility(View.VISIBLE);
                tv_product_coupon.setText(goodsDataBean.getCouponAmount() + "元券");
            } else {
                tv_product_coupon.setVisibility(View.GONE);
            }

        }
    }
}
