/*
 * Binds MineFragment's view fields to views found by id under the given root view, and clears them
 * again on unbind. The constructor runs the base binding first, then looks up each required view
 * and casts it to its field's type. unbind reverses this: it nulls the same fields, then hands
 * over to the base unbind. The target reference kept between the two calls is their shared state.
 * It is set once in the constructor and cleared by the first unbind, so a second unbind fails.
 */
package com.it.lepandiscount.module.mine.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.it.lepandiscount.R;
import com.it.lepandiscount.base.BaseFragment_ViewBinding;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class MineFragment_ViewBinding extends BaseFragment_ViewBinding {
    /**
     * Fragment whose fields this binding fills; it becomes null after unbind, which is how a
     * repeated unbind is detected.
     */
    private MineFragment target;

    public MineFragment_ViewBinding(MineFragment target, View source) {
        // The base binding runs before any lookup here, so the fields it owns are in place before
        // this class binds its own.
        super(target, source);

        this.target = target;
        // Each lookup is required. If the id is missing under source, or the view has another
        // class, the call throws and uses the quoted field name in its message. Layout ids and
        // field types must therefore stay in step.
        target.srl_refresh = Utils.findRequiredViewAsType(source, R.id.srl_refresh, "field 'srl_refresh'", SmartRefreshLayout.class);
        target.iv_head_icon = Utils.findRequiredViewAsType(source, R.id.iv_head_icon, "field 'iv_head_icon'", ImageView.class);
        target.ll_user_data = Utils.findRequiredViewAsType(source, R.id.ll_user_data, "field 'll_user_data'", LinearLayout.class);
        target.tv_username = Utils.findRequiredViewAsType(source, R.id.tv_username, "field 'tv_username'", TextView.class);
        target.tv_vip_label = Utils.findRequiredViewAsType(source, R.id.tv_vip_label, "field 'tv_vip_label'", TextView.class);
        target.tv_click_login = Utils.findRequiredViewAsType(source, R.id.tv_click_login, "field 'tv_click_login'", TextView.class);
        target.rl_open_vip_label = Utils.findRequiredViewAsType(source, R.id.rl_open_vip_label, "field 'rl_open_vip_label'", RelativeLayout.class);
        target.iv_ad_right_top = Utils.findRequiredViewAsType(source, R.id.iv_ad_right_top, "field 'iv_ad_right_top'", ImageView.class);
        target.iv_middle_ad = Utils.findRequiredViewAsType(source, R.id.iv_middle_ad, "field 'iv_middle_ad'", ImageView.class);
        target.ll_can_get = Utils.findRequiredViewAsType(source, R.id.ll_can_get, "field 'll_can_get'", LinearLayout.class);
        target.tv_show_can_get = Utils.findRequiredViewAsType(source, R.id.tv_show_can_get, "field 'tv_show_can_get'", TextView.class);
        target.ll_wait_in = Utils.findRequiredViewAsType(source, R.id.ll_wait_in, "field 'll_wait_in'", LinearLayout.class);
        target.tv_show_wait_in = Utils.findRequiredViewAsType(source, R.id.tv_show_wait_in, "field 'tv_show_wait_in'", TextView.class);
        target.ll_total_save = Utils.findRequiredViewAsType(source, R.id.ll_total_save, "field 'll_total_save'", LinearLayout.class);
        target.tv_show_total_save = Utils.findRequiredViewAsType(source, R.id.tv_show_total_save, "field 'tv_show_total_save'", TextView.class);
        target.ll_func_list = Utils.findRequiredViewAsType(source, R.id.ll_func_list, "field 'll_func_list'", LinearLayout.class);
        target.ll_order_list = Utils.findRequiredViewAsType(source, R.id.ll_order_list, "field 'll_order_list'", LinearLayout.class);
        target.rlv_order_list = Utils.findRequiredViewAsType(source, R.id.rlv_order_list, "field 'rlv_order_list'", RecyclerView.class);
        target.rl_tixian_setting = Utils.findRequiredViewAsType(source, R.id.rl_tixian_setting, "field 'rl_tixian_setting'", RelativeLayout.class);
        target.rl_service_setting = Utils.findRequiredViewAsType(source, R.id.rl_service_setting, "field 'rl_service_setting'", RelativeLayout.class);
        target.rl_system_setting = Utils.findRequiredViewAsType(source, R.id.rl_system_setting, "field 'rl_system_setting'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        // The local copy lets the fields still be cleared after this.target has been nulled.
        MineFragment target = this.target;
        // Guards against a second unbind, because the first call leaves this.target null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Every field bound in the constructor is nulled here, so after unbind the fragment holds
        // none of these views. Reading any of them afterwards gives null.
        target.srl_refresh = null;
        target.iv_head_icon = null;
        target.ll_user_data = null;
        target.tv_username = null;
        target.tv_vip_label = null;
        target.tv_click_login = null;
        target.rl_open_vip_label = null;
        target.iv_ad_right_top = null;
        target.iv_middle_ad = null;
        target.ll_can_get = null;
        target.tv_show_can_get = null;
        target.ll_wait_in = null;
        target.tv_show_wait_in = null;
        target.ll_total_save = null;
        target.tv_show_total_save = null;
        target.ll_func_list = null;
        target.ll_order_list = null;
        target.rlv_order_list = null;
        target.rl_tixian_setting = null;
        target.rl_service_setting = null;
        target.rl_system_setting = null;

        // The base unbind runs last, the reverse of the constructor order, so this class's fields
        // are cleared before the base class's.
        super.unbind();
    }
}
