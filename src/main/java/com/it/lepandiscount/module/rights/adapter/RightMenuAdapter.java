/*
 * Renders one row per left-menu entry, and each row holds its own grid of child items built from
 * that entry's goods list. Binding a row creates a fresh 4-column grid and a new
 * RightMenuChildAdapter, and passes down the child click listener stored here, so taps on children
 * in any row reach that one listener. Setting the listener triggers no rebind. Rows that are
 * already bound keep the listener they were given until they are bound again.
 */
package com.it.lepandiscount.module.rights.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.it.lepandiscount.R;
import com.it.lepandiscount.module.rights.bean.LeftMenuDataBean;

import java.util.List;

// 右侧菜单栏适配器
public class RightMenuAdapter extends RecyclerView.Adapter<RightMenuAdapter.RightMenuViewHolder> {
    /**
     * Holds left-menu entries rather than child items; each entry becomes one row here.
     */
    private List<LeftMenuDataBean> leftMenuDataBeans;
    private Context mContext;
    private RightMenuChildAdapter.OnRightChildMenuClickListener onRightChildMenuClickListener;

    public void setOnRightChildMenuClickListener(RightMenuChildAdapter.OnRightChildMenuClickListener onRightChildMenuClickListener) {
        this.onRightChildMenuClickListener = onRightChildMenuClickListener;
    }

    public RightMenuAdapter(Context context) {
        this.mContext = context;
    }

    public void setLeftMenuDataBeans(List<LeftMenuDataBean> leftMenuDataBeans) {
        this.leftMenuDataBeans = leftMenuDataBeans;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RightMenuViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RightMenuViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_right_menu, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RightMenuViewHolder holder, int position) {
        // No null check is needed here: while the list is null, getItemCount returns 0 and no row
        // is bound.
        holder.bindData(leftMenuDataBeans.get(position));
    }

    @Override
    public int getItemCount() {
        return leftMenuDataBeans != null ? leftMenuDataBeans.size() : 0;
    }

    public class RightMenuViewHolder extends RecyclerView.ViewHolder {
        private View rootView;
        private RecyclerView rlv_child_list;

        public RightMenuViewHolder(@NonNull View itemView) {
            super(itemView);
            this.rootView = itemView;
            this.rlv_child_list = itemView.findViewById(R.id.rlv_child_list);
        }

        public void bindData(LeftMenuDataBean leftMenuDataBean) {
            // A new layout manager and child adapter are made on every bind, so a recycled row
            // drops its previous grid; 4 is the column count.
            rlv_child_list.setLayoutManager(new GridLayoutManager(mContext, 4));
            RightMenuChildAdapter childAdapter = new RightMenuChildAdapter(mContext);
            childAdapter.setRightMenuDataBeans(leftMenuDataBean.getGoodsLists());
            childAdapter.setOnRightChildMenuClickListener(onRightChildMenuClickListener);
            rlv_child_list.setAdapter(childAdapter);
        }
    }
}
