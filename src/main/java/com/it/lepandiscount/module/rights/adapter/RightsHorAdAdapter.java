/*
 * Shows a list of banner images, one per item, and reports a tapped banner to a listener.
 * setBannerDataList replaces the list and rebinds every item. Each bind loads the banner's image
 * with Glide and attaches a click handler to the image view.
 */
package com.it.lepandiscount.module.rights.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.it.lepandiscount.R;
import com.it.lepandiscount.module.common.api.BannerDataApi;

import java.util.List;

// 权益界面横向条幅广告适配器
public class RightsHorAdAdapter extends RecyclerView.Adapter<RightsHorAdAdapter.RightsHorViewHolder> {
    /**
     * Null until set. While it is null, getItemCount reports 0, so onBindViewHolder never reads
     * it.
     */
    private List<BannerDataApi.BannerData> bannerDataList;
    private Context mContext;
    private OnItemClickListener onItemClickListener;

    public RightsHorAdAdapter(Context context) {
        this.mContext = context;
    }

    public void setBannerDataList(List<BannerDataApi.BannerData> bannerDataList) {
        this.bannerDataList = bannerDataList;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public RightsHorViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RightsHorViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rights_hor_ad, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RightsHorViewHolder holder, int position) {
        holder.bindData(bannerDataList.get(position));
    }

    @Override
    public int getItemCount() {
        return bannerDataList != null ? bannerDataList.size() : 0;
    }

    public class RightsHorViewHolder extends RecyclerView.ViewHolder {
        private View rootView;
        private ImageView iv_content;

        public RightsHorViewHolder(@NonNull View itemView) {
            super(itemView);
            this.rootView = itemView;
            this.iv_content = rootView.findViewById(R.id.iv_content);
        }

        public void bindData(BannerDataApi.BannerData bannerData) {
            // Loads follow mContext's lifecycle, and whatever getImg returns is handed directly to
            // Glide.
            Glide.with(mContext).load(bannerData.getImg()).into(iv_content);

            // The handler sits on the image view, not on the row root, so only taps on the image
            // count. The listener is read at tap time, so it may be set after binding; with none
            // set, a tap does nothing.
            iv_content.setOnClickListener(view -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(bannerData);
                }
            });
        }
    }

    public interface OnItemClickListener {
        void onItemClick(BannerDataApi.BannerData bannerData);
    }
}
