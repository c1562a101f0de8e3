/*
 * Links GoodsDetailsActivity's view fields to the views in its layout and releases them again. A
 * constructor first lets the base class bind its own views, then looks up each id under a root
 * view, checks its type and assigns it to the matching field. unbind clears the same fields and
 * then lets the base class release its bindings.
 */
package com.it.lepandiscount.module.home.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.it.lepandiscount.R;
import com.it.lepandiscount.base.BaseActivity_ViewBinding;
import com.youth.banner.Banner;

public class GoodsDetailsActivity_ViewBinding extends BaseActivity_ViewBinding {
    /**
     * Non-null from construction until the first unbind; null afterwards marks the bindings as
     * cleared.
     */
    private GoodsDetailsActivity target;

    /**
     * Uses the window's decor view as the root, so each id is searched across the whole window
     * content.
     */
    public GoodsDetailsActivity_ViewBinding(GoodsDetailsActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * super runs first so the base bindings exist before these. Each lookup fails at once if its
     * id is missing or the view has another type, and the quoted field name goes into the error
     * text.
     */
    public GoodsDetailsActivity_ViewBinding(GoodsDetailsActivity target, View source) {
        super(target, source);

        this.target = target;

        target.rl_back = Utils.findRequiredViewAsType(source, R.id.rl_back, "field 'rl_back'", RelativeLayout.class);
        target.banner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'banner'", Banner.class);
        target.tv_page = Utils.findRequiredViewAsType(source, R.id.tv_page, "field 'tv_page'", TextView.class);
        target.ll_back_container = Utils.findRequiredViewAsType(source, R.id.ll_back_container, "field 'll_back_container'", LinearLayout.class);
        target.tv_back_money_1 = Utils.findRequiredViewAsType(source, R.id.tv_back_money_1, "field 'tv_back_money_1'", TextView.class);
        target.tv_price = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tv_price'", TextView.class);
        target.tv_market_price = Utils.findRequiredViewAsType(source, R.id.tv_market_price, "field 'tv_market_price'", TextView.class);
        target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
        target.tv_coupe_money = Utils.findRequiredViewAsType(source, R.id.tv_coupe_money, "field 'tv_coupe_money'", TextView.class);
        target.tv_can_use_date = Utils.findRequiredViewAsType(source, R.id.tv_can_use_date, "field 'tv_can_use_date'", TextView.class);
        target.tv_desc_price = Utils.findRequiredViewAsType(source, R.id.tv_desc_price, "field 'tv_desc_price'", TextView.class);
        target.tv_show_save_money = Utils.findRequiredViewAsType(source, R.id.tv_show_save_money, "field 'tv_show_save_money'", TextView.class);
        target.ll_coupe = Utils.findRequiredViewAsType(source, R.id.ll_coupe, "field 'll_coupe'", LinearLayout.class);
        target.tv_type = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'tv_type'", TextView.class);
        target.tv_step1_desc = Utils.findRequiredViewAsType(source, R.id.tv_step1_desc, "field 'tv_step1_desc'", TextView.class);
        target.tv_buy_now = Utils.findRequiredViewAsType(source, R.id.tv_buy_now, "field 'tv_buy_now'", TextView.class);
        target.ll_you_like = Utils.findRequiredViewAsType(source, R.id.ll_you_like, "field 'll_you_like'", LinearLayout.class);
        target.iv_you_like = Utils.findRequiredViewAsType(source, R.id.iv_you_like, "field 'iv_you_like'", ImageView.class);
    }

    /**
     * Calling it a second time throws IllegalStateException, because the first call set target to
     * null.
     */
    @Override
    public void unbind() {
        GoodsDetailsActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling each field drops the activity's references to its views. This list must match
        // the assignments in the constructor, or a view stays referenced after unbind.
        target.rl_back = null;
        target.banner = null;
        target.tv_page = null;
        target.ll_back_container = null;
        target.tv_back_money_1 = null;
        target.tv_price = null;
        target.tv_market_price = null;
        target.tv_title = null;
        target.tv_coupe_money = null;
        target.tv_can_use_date = null;
        target.tv_desc_price = null;
        target.tv_show_save_money = null;
        target.ll_coupe = null;
        target.tv_type = null;
        target.tv_step1_desc = null;
        target.tv_buy_now = null;
        target.ll_you_like = null;
        target.iv_you_like = null;

        // Base bindings are released last, the reverse of the order in the constructor.
        super.unbind();
    }
}
