/*
 * RecyclerView adapter that shows order-type entries, each as a Glide-loaded icon and a title. A
 * tap on a row is forwarded to an optional listener together with that row's bean.
 * setOrderTypeDataBeans swaps the whole list and triggers a full refresh; until a list is set, the
 * adapter reports zero items. The listener is read at click time, so it can be set before or after
 * the data.
 */
package com.it.lepandiscount.module.mine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.it.lepandiscount.R;
import com.it.lepandiscount.module.mine.bean.OrderTypeDataBean;

import java.util.List;

public class OrderTypeAdapter extends RecyclerView.Adapter<OrderTypeAdapter.OrderTypeViewHolder> {

    /**
     * The caller's list is kept by reference; null counts as empty.
     */
    private List<OrderTypeDataBean> orderTypeDataBeans;
    private OnOrderTypeClickListener onOrderTypeClickListener;

    /**
     * Context used for every Glide load in the holders, given by the creator rather than taken
     * from the parent view.
     */
    private Context mContext;

    public OrderTypeAdapter(Context context){
        this.mContext = context;
    }

    public void setOrderTypeDataBeans(List<OrderTypeDataBean> orderTypeDataBeans) {
        this.orderTypeDataBeans = orderTypeDataBeans;
        notifyDataSetChanged();
    }

    public void setOnOrderTypeClickListener(OnOrderTypeClickListener onOrderTypeClickListener) {
        this.onOrderTypeClickListener = onOrderTypeClickListener;
    }

    @NonNull
    @Override
    public OrderTypeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mine_tools, parent, false);
        return new OrderTypeViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(@NonNull OrderTypeViewHolder holder, int position) {
        // Relies on the list being non-null. getItemCount returns 0 for null, so no positions are
        // bound then.
        holder.bindData(orderTypeDataBeans.get(position));
    }

    @Override
    public int getItemCount() {
        if(orderTypeDataBeans!=null){
            return orderTypeDataBeans.size();
        }
        return 0;
    }


    public class OrderTypeViewHolder extends RecyclerView.ViewHolder{
        private View rootView;
        private ImageView iv_icon;
        private TextView tv_title;


        public OrderTypeViewHolder(View itemView){
            super(itemView);
            this.rootView = itemView;
            this.iv_icon = itemView.findViewById(R.id.iv_icon);
            this.tv_title = itemView.findViewById(R.id.tv_title);

        }

        public void bindData(OrderTypeDataBean data){
            Glide.with(mContext).load(data.getIcon()).into(iv_icon);
            tv_title.setText(data.getTitle());
            // The click handler is replaced on each bind, so a recycled holder reports the bean it
            // shows now rather than one from an earlier position.
            rootView.setOnClickListener((v)->{
                // Checked at click time, so taps before a listener is set are ignored.
                if(onOrderTypeClickListener!=null){
                    onOrderTypeClickListener.onOrderTypeClick(data);
                }
            });
        }
    }


    public interface OnOrderTypeClickListener{
        void onOrderTypeClick(OrderTypeDataBean data);
    }
}
