/*
 * Connects RightsFragment's view fields to the views in its inflated layout and clears them again.
 * The constructor looks up each id with Butter Knife's findRequiredViewAsType, which throws if a
 * view is missing or has a different type. unbind sets every field back to null and throws if
 * called a second time.
 */
package com.it.lepandiscount.module.rights.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.it.lepandiscount.R;
import com.it.lepandiscount.base.BaseFragment_ViewBinding;
import com.it.lepandiscount.widget.FloatDragLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.youth.banner.Banner;

public class RightsFragment_ViewBinding extends BaseFragment_ViewBinding {
    /**
     * Set to null by unbind, which marks the bindings as cleared.
     */
    private RightsFragment target;

    public RightsFragment_ViewBinding(RightsFragment target, View source) {
        // The base class binds its own fields first, and this class then fills the fragment's
        // fields.
        super(target, source);
        this.target = target;

        target.banner_head_ad = Utils.findRequiredViewAsType(source, R.id.banner_head_ad, "field 'banner_head_ad'", Banner.class);
        target.srl_refresh = Utils.findRequiredViewAsType(source, R.id.srl_refresh, "field 'srl_refresh'", SmartRefreshLayout.class);
        target.ll_qycp = Utils.findRequiredViewAsType(source, R.id.ll_qycp, "field 'll_qycp'", LinearLayout.class);
        target.tab_qy = Utils.findRequiredViewAsType(source, R.id.tab_qy, "field 'tab_qy'", TabLayout.class);
        target.vp_qy = Utils.findRequiredViewAsType(source, R.id.vp_qy, "field 'vp_qy'", ViewPager.class);
        target.ll_three_ad = Utils.findRequiredViewAsType(source, R.id.ll_three_ad, "field 'll_three_ad'", LinearLayout.class);
        target.iv_three_ad_1 = Utils.findRequiredViewAsType(source, R.id.iv_three_ad_1, "field 'iv_three_ad_1'", ImageView.class);
        target.iv_three_ad_2 = Utils.findRequiredViewAsType(source, R.id.iv_three_ad_2, "field 'iv_three_ad_2'", ImageView.class);
        target.iv_three_ad_3 = Utils.findRequiredViewAsType(source, R.id.iv_three_ad_3, "field 'iv_three_ad_3'", ImageView.class);
        target.rlv_left_menu = Utils.findRequiredViewAsType(source, R.id.rlv_left_menu, "field 'rlv_left_menu'", RecyclerView.class);
        target.rlv_rigth_menu = Utils.findRequiredViewAsType(source, R.id.rlv_rigth_menu, "field 'rlv_rigth_menu'", RecyclerView.class);
        target.floating_ad = Utils.findRequiredViewAsType(source, R.id.floating_ad, "field 'floating_ad'", FloatDragLayout.class);
        target.iv_floating_ad = Utils.findRequiredViewAsType(source, R.id.iv_floating_ad, "field 'iv_floating_ad'", ImageView.class);
        target.iv_close_floating = Utils.findRequiredViewAsType(source, R.id.iv_close_floating, "field 'iv_close_floating'", ImageView.class);
    }

    @Override
    public void unbind() {
        RightsFragment target = this.target;
        // A second unbind call fails here instead of clearing the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.banner_head_ad = null;
        target.srl_refresh = null;
        target.ll_qycp = null;
        target.tab_qy = null;
        target.vp_qy = null;
        target.ll_three_ad = null;
        target.iv_three_ad_1 = null;
        target.iv_three_ad_2 = null;
        target.iv_three_ad_3 = null;
        target.rlv_left_menu = null;
        target.rlv_rigth_menu = null;
        target.floating_ad = null;
        target.iv_floating_ad = null;
        target.iv_close_floating = null;

        // The base bindings are released last, in the reverse of the order used in the
        // constructor.
        super.unbind();
    }
}
