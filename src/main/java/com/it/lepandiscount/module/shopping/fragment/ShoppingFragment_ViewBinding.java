/*
 * Attaches the fragment's six views from the inflated layout to its fields, and later clears them.
 * The constructor looks up each view by id and checks its type; unbind nulls the same fields and
 * then lets the base binding clear its own. Construct the binding once per view and call unbind at
 * most once.
 */
package com.it.lepandiscount.module.shopping.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.it.lepandiscount.R;
import com.it.lepandiscount.base.BaseFragment_ViewBinding;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class ShoppingFragment_ViewBinding extends BaseFragment_ViewBinding {
    /**
     * Holds the fragment so unbind can clear its fields; set to null on the first unbind, which
     * marks the binding as cleared.
     */
    private ShoppingFragment target;

    public ShoppingFragment_ViewBinding(ShoppingFragment target, View source) {
        // The base binding binds its own views from the same source before this class binds the
        // fragment's.
        super(target, source);
        this.target = target;

        // Each lookup fails at once if the id is missing or the view is of another class; the
        // quoted text names the field in that error.
        target.srl_refresh = Utils.findRequiredViewAsType(source, R.id.srl_refresh, "field 'srl_refresh'", SmartRefreshLayout.class);
        target.ll_three_ad = Utils.findRequiredViewAsType(source, R.id.ll_three_ad, "field 'll_three_ad'", LinearLayout.class);
        target.iv_three_ad_1 = Utils.findRequiredViewAsType(source, R.id.iv_three_ad_1, "field 'iv_three_ad_1'", ImageView.class);
        target.iv_three_ad_2 = Utils.findRequiredViewAsType(source, R.id.iv_three_ad_2, "field 'iv_three_ad_2'", ImageView.class);
        target.iv_three_ad_3 = Utils.findRequiredViewAsType(source, R.id.iv_three_ad_3, "field 'iv_three_ad_3'", ImageView.class);
        target.rlv_data = Utils.findRequiredViewAsType(source, R.id.rlv_data, "field 'rlv_data'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        ShoppingFragment target = this.target;
        // A second unbind lands here and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.srl_refresh = null;
        target.ll_three_ad = null;
        target.iv_three_ad_1 = null;
        target.iv_three_ad_2 = null;
        target.iv_three_ad_3 = null;
        target.rlv_data = null;

        // The base binding is cleared last, after this class's fields.
        super.unbind();
    }
}
