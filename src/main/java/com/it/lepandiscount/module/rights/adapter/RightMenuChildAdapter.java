/*
 * Shows a grid of child items, each with an image loaded by Glide, a title and an optional tag
 * label, and forwards taps to a listener. Data arrives through setRightMenuDataBeans, which
 * rebinds every cell. Each bind loads the icon, fills in the title, decides whether the tag is
 * shown and sets a click handler. That handler passes the bound item to the listener if one is
 * set.
 */
package com.it.lepandiscount.module.rights.adapter;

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
import com.it.lepandiscount.module.rights.bean.RightMenuDataBean;

import java.util.List;

// 右侧子菜单适配器
public class RightMenuChildAdapter extends RecyclerView.Adapter<RightMenuChildAdapter.RightMenuChildViewHolder> {
    private List<RightMenuDataBean> rightMenuDataBeans;
    private Context mContext;
    private OnRightChildMenuClickListener onRightChildMenuClickListener;

    public void setOnRightChildMenuClickListener(OnRightChildMenuClickListener onRightChildMenuClickListener) {
        this.onRightChildMenuClickListener = onRightChildMenuClickListener;
    }

    public void setRightMenuDataBeans(List<RightMenuDataBean> rightMenuDataBeans) {
        this.rightMenuDataBeans = rightMenuDataBeans;
        notifyDataSetChanged();
    }

    public RightMenuChildAdapter(Context context) {
        this.mContext = context;
    }

    @NonNull
    @Override
    public RightMenuChildViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the stored context rather than the parent's, unlike the sibling adapters.
        // The parent is passed only for layout parameters, and the view is not attached to it.
        return new RightMenuChildViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_righ_menu_child, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RightMenuChildViewHolder holder, int position) {
        // Safe without a null check only because getItemCount reports 0 while the list is null.
        holder.bindData(rightMenuDataBeans.get(position));
    }

    @Override
    public int getItemCount() {
        return rightMenuDataBeans != null ? rightMenuDataBeans.size() : 0;
    }

    public class RightMenuChildViewHolder extends RecyclerView.ViewHolder {
        private View rootView;
        private ImageView iv_icon;
        private TextView tv_title;
        private TextView tv_tag;

        public RightMenuChildViewHolder(@NonNull View itemView) {
            super(itemView);
            this.rootView = itemView;
            this.iv_icon = itemView.findViewById(R.id.iv_icon);
            this.tv_title = itemView.findViewById(R.id.tv_title);
            this.tv_tag = itemView.findViewById(R.id.tv_tag);
        }

        public void bindData(RightMenuDataBean rightMenuDataBean) {
            // Glide is tied to mContext, so loads follow that context's lifecycle. Whatever
            // getIcon returns is passed straight to load.
            Glide.with(mContext)
                    .load(rightMenuDataBean.getIcon())
                    .into(iv_icon);

            tv_title.setText(rightMenuDataBean.getTitle());

            // A null or empty topic hides the tag with GONE, so it takes no space, while a
            // non-empty topic shows it. Both branches are needed because cells are recycled;
            // without the GONE branch, a reused cell would keep the previous item's tag.
            if (rightMenuDataBean.getTopic() != null && !rightMenuDataBean.getTopic().equals("")) {
                tv_tag.setVisibility(View.VISIBLE);
                tv_tag.setText(rightMenuDataBean.getTopic());
            } else {
                tv_tag.setVisibility(View.GONE);
            }

            // Each bind replaces the handler, so a tap always reports the item the cell currently
            // shows. The listener field is read at tap time, so a listener set after binding still
            // receives taps.
            rootView.setOnClickListener(view -> {
                if (onRightChildMenuClickListener != null) {
                    onRightChildMenuClickListener.onRightChildMenuClick(rightMenuDataBean);
                }
            });
        }
    }

    public interface OnRightChildMenuClickListener {
        void onRightChildMenuClick(RightMenuDataBean rightMenuDataBean);
    }
}
