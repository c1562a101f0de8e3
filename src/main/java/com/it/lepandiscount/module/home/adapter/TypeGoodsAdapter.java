/*
 * Lists the goods of one category in a RecyclerView, with the same flow as the home list.
 * setTypeGoodsDataBeans swaps in a list and redraws, getItemCount treats a null list as empty, and
 * each holder fills an item_tb_list row from one bean. Rows show a picture with selectively
 * rounded corners, the title, a struck-through price, the current price, a rebate and an optional
 * coupon badge. A tap passes that row's bean to the listener set at tap time, if any.
 */
package com.it.lepandiscount.module.home.adapter;

import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.it.lepandiscount.R;
import com.it.lepandiscount.module.home.bean.GoodsDataBean;
import com.it.lepandiscount.utils.RoundRadiusTransform;
import com.xuexiang.xui.utils.DensityUtils;

import java.util.List;

/**
 * 商品分类展示的列表适配器
 */
public class TypeGoodsAdapter extends RecyclerView.Adapter<TypeGoodsAdapter.TypeGoodsViewHolder> {
    private List<GoodsDataBean> typeGoodsDataBeans;

    private OnGoodsItemClickListener onGoodsItemClickListener;

    public void setOnGoodsItemClickListener(OnGoodsItemClickListener onGoodsItemClickListener) {
        this.onGoodsItemClickListener = onGoodsItemClickListener;
    }

    /**
     * Redraws every row; a null list leaves zero rows.
     */
    public void setTypeGoodsDataBeans(List<GoodsDataBean> typeGoodsDataBeans) {
        this.typeGoodsDataBeans = typeGoodsDataBeans;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public TypeGoodsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TypeGoodsViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tb_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull TypeGoodsViewHolder holder, int position) {
        // Positions always stay below getItemCount, so this never runs for a null list.
        holder.bindData(typeGoodsDataBeans.get(position));
    }

    @Override
    public int getItemCount() {
        if(typeGoodsDataBeans != null){
            return typeGoodsDataBeans.size();
        }
        return 0;
    }

    public class TypeGoodsViewHolder extends RecyclerView.ViewHolder {
        private View rootView;
        private ImageView iv_icon;
        private TextView tv_title;
        private TextView tv_market_price;
        private TextView tv_price;
        private TextView tv_back_price;
        private TextView tv_product_coupon;
        public TypeGoodsViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            iv_icon =itemView.findViewById(R.id.iv_icon);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_market_price = itemView.findViewById(R.id.tv_market_price);
            tv_price = itemView.findViewById(R.id.tv_price);
            tv_back_price = itemView.findViewById(R.id.tv_back_price);
            tv_product_coupon = itemView.findViewById(R.id.tv_product_coupon);
        }

        public void bindData(GoodsDataBean goodsDataBean){
            // Rebound each time because holders are reused. The lambda holds this row's bean, and
            // the listener field is read on every tap.
            rootView.setOnClickListener(v->{
                if(onGoodsItemClickListener != null){
                    onGoodsItemClickListener.onGoodsItemClick(goodsDataBean);
                }
            });
            // The radius is 5 dp in pixels. The corner flags are set on the transform before it
            // goes to Glide below, which applies it to the loaded picture.
            RoundRadiusTransform roundRadiusTransform = new RoundRadiusTransform(DensityUtils.dp2px(5));
            roundRadiusTransform.setNeedCorner(true, true, false, false);
            Glide.with(rootView).load(goodsDataBean.getPictUrl()).transform(roundRadiusTransform).into(iv_icon);
            tv_title.setText(goodsDataBean.getTitle());
            tv_market_price.setText("￥" + goodsDataBean.getZkFinalPrice());
            // OR keeps the other flags, so rebinding does not change the struck-through look.
            tv_market_price.setPaintFlags(tv_market_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            tv_price.setText(goodsDataBean.getLwzkPrice());
            // Unlike the home list, the rebate is shown without a currency sign; appending an
            // empty string turns the value into text.
            tv_back_price.setText(goodsDataBean.getRebateMoney() + "");

            // Visibility is set on both branches because a reused row may carry the last item's
            // badge; a null or empty amount hides it.
            if (goodsDataBean.getCouponAmount() != null && !goodsDataBean.getCouponAmount().equals("")){
                tv_product_coupon.setVisibility(View.VISIBLE);
                tv_product_coupon.setText(goodsDataBean.getCouponAmount() + "元券") ;
            }else{
                tv_product_coupon.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Implemented by the owning screen to react to the bean of a tapped row.
     */
    public interface  OnGoodsItemClickListener{
      void onGoodsItemClick(GoodsDataBean goodsDataBean);
    }
}
