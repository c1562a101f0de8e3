/*
 * Connects HomeFragment's view fields to the views in its inflated layout and clears them again.
 * The constructor calls the base binding first, then looks up each view by id and casts it to the
 * field's type. unbind reverses this: it nulls every field, then hands over to the base class.
 */
package com.it.lepandiscount.module.home.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.it.lepandiscount.R;
import com.it.lepandiscount.base.BaseFragment_ViewBinding;
import com.it.lepandiscount.widget.FloatDragLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class HomeFragment_ViewBinding extends BaseFragment_ViewBinding {
  /**
   * The fragment whose fields are bound; null once unbind has run.
   */
  private HomeFragment target;

  @UiThread
  public HomeFragment_ViewBinding(HomeFragment target, View source) {
    super(target, source);

    this.target = target;

    // findRequiredViewAsType throws an exception naming the field if the id is missing from the
    // layout or the view has a different type.
    target.ll_four_ad = Utils.findRequiredViewAsType(source, R.id.ll_four_ad, "field 'll_four_ad'", LinearLayout.class);
    target.iv_four_ad_1 = Utils.findRequiredViewAsType(source, R.id.iv_four_ad_1, "field 'iv_four_ad_1'", ImageView.class);
    target.iv_four_ad_2 = Utils.findRequiredViewAsType(source, R.id.iv_four_ad_2, "field 'iv_four_ad_2'", ImageView.class);
    target.iv_four_ad_3 = Utils.findRequiredViewAsType(source, R.id.iv_four_ad_3, "field 'iv_four_ad_3'", ImageView.class);
    target.iv_four_ad_4 = Utils.findRequiredViewAsType(source, R.id.iv_four_ad_4, "field 'iv_four_ad_4'", ImageView.class);
    target.srl_refresh = Utils.findRequiredViewAsType(source, R.id.srl_refresh, "field 'srl_refresh'", SmartRefreshLayout.class);
    target.ll_qycp = Utils.findRequiredViewAsType(source, R.id.ll_qycp, "field 'll_qycp'", LinearLayout.class);
    target.tab_qy = Utils.findRequiredViewAsType(source, R.id.tab_qy, "field 'tab_qy'", TabLayout.class);
    target.vp_qy = Utils.findRequiredViewAsType(source, R.id.vp_qy, "field 'vp_qy'", ViewPager.class);
    target.ll_hfcz = Utils.findRequiredViewAsType(source, R.id.ll_hfcz, "field 'll_hfcz'", LinearLayout.class);
    target.iv_middle_ad = Utils.findRequiredViewAsType(source, R.id.iv_middle_ad, "field 'iv_middle_ad'", ImageView.class);
    target.rlv_goods = Utils.findRequiredViewAsType(source, R.id.rlv_goods, "field 'rlv_goods'", RecyclerView.class);
    target.floating_ad = Utils.findRequiredViewAsType(source, R.id.floating_ad, "field 'floating_ad'", FloatDragLayout.class);
    target.iv_floating_ad = Utils.findRequiredViewAsType(source, R.id.iv_floating_ad, "field 'iv_floating_ad'", ImageView.class);
    target.iv_close_floating = Utils.findRequiredViewAsType(source, R.id.iv_close_floating, "field 'iv_close_floating'", ImageView.class);
  }

  @Override
  public void unbind() {
    HomeFragment target = this.target;
    // A second call to unbind fails here, because the first call cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the check above catches repeated calls.
    this.target = null;

    target.ll_four_ad = null;
    target.iv_four_ad_1 = null;
    target.iv_four_ad_2 = null;
    target.iv_four_ad_3 = null;
    target.iv_four_ad_4 = null;
    target.srl_refresh = null;
    target.ll_qycp = null;
    target.tab_qy = null;
    target.vp_qy = null;
    target.ll_hfcz = null;
    target.iv_middle_ad = null;
    target.rlv_goods = null;
    target.floating_ad = null;
    target.iv_floating_ad = null;
    target.iv_close_floating = null;

    // The base class unbinds its own fields last, after this class has cleared its fields.
    super.unbind();
  }
}
