/*
 * Shows a list of menu titles and tracks which one is selected, tinting the selected title black
 * and the others grey. The selected index is shared state. It can be set from outside through
 * setCurrentSelectIndex or changed by a tap in the view holder, and either way the whole list is
 * rebound. A tap reports the tapped item and its position to the registered listener before that
 * rebind.
 */
package com.it.lepandiscount.module.rights.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.it.lepandiscount.R;
import com.it.lepandiscount.module.rights.bean.LeftMenuDataBean;

import java.util.List;

// 左侧菜单栏适配器
public class LeftMenuAdapter extends RecyclerView.Adapter<LeftMenuAdapter.LeftMenuViewHolder> {
    private List<LeftMenuDataBean> leftMenuDataBeans;
    private Context mContext;
    /**
     * Position of the highlighted row. It starts at 0, so the first title is highlighted before
     * any tap, and it is never checked against the list size.
     */
    private int currentSelectIndex = 0;
    private OnLeftMenuItemClickListener onLeftMenuItemClickListener;

    public LeftMenuAdapter(Context context) {
        this.mContext = context;
    }

    public void setOnLeftMenuItemClickListener(OnLeftMenuItemClickListener onLeftMenuItemClickListener) {
        this.onLeftMenuItemClickListener = onLeftMenuItemClickListener;
    }

    /**
     * A full rebind is used because both the old and the new selected rows need recoloring. An
     * index outside the list simply leaves no row highlighted.
     */
    public void setCurrentSelectIndex(int currentSelectIndex) {
        this.currentSelectIndex = currentSelectIndex;
        notifyDataSetChanged();
    }

    public void setLeftMenuDataBeans(List<LeftMenuDataBean> leftMenuDataBeans) {
        this.leftMenuDataBeans = leftMenuDataBeans;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public LeftMenuViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new LeftMenuViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_left_menu, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull LeftMenuViewHolder holder, int position) {
        // Reads the list without a null check; this is reached only when getItemCount is above 0,
        // which requires a non-null list.
        holder.bindData(leftMenuDataBeans.get(position), position);
    }

    @Override
    public int getItemCount() {
        return leftMenuDataBeans != null ? leftMenuDataBeans.size() : 0;
    }

    public class LeftMenuViewHolder extends RecyclerView.ViewHolder {
        private View rootView;
        private TextView tv_content;

        public LeftMenuViewHolder(@NonNull View itemView) {
            super(itemView);
            this.rootView = itemView;
            this.tv_content = itemView.findViewById(R.id.tv_content);
        }

        public void bindData(LeftMenuDataBean leftMenuDataBean, int position) {
            tv_content.setText(leftMenuDataBean.getTitle());
            // Both branches set a color because holders are recycled; without the else, a reused
            // row could stay black.
            if (position == currentSelectIndex) {
                tv_content.setTextColor(Color.parseColor("#000000"));
            } else {
                tv_content.setTextColor(Color.parseColor("#757575"));
            }

            // The position is captured at bind time. It stays in step with the data because every
            // data or selection change rebinds all rows.
            rootView.setOnClickListener(view -> {
                // The selection is updated before the callback and the rebind runs after it, so
                // the color change appears whether or not a listener is set.
                currentSelectIndex = position;

                if (onLeftMenuItemClickListener != null) {
                    onLeftMenuItemClickListener.onLeftMenuItemClick(leftMenuDataBean, position);
                }

                notifyDataSetChanged();
            });
        }
    }

    public interface OnLeftMenuItemClickListener {
        void onLeftMenuItemClick(LeftMenuDataBean leftMenuDataBean, int position);
    }
}
