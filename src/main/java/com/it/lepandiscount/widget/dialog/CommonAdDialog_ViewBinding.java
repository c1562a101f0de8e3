/*
 * Binds CommonAdDialog's two ImageView fields from its inflated view and clears them again on
 * unbind. findRequiredViewAsType fails with the quoted field name in its message when a view is
 * missing or of another type. Each instance serves one target and can be unbound once.
 */
package com.it.lepandiscount.widget.dialog;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.it.lepandiscount.R;

public class CommonAdDialog_ViewBinding implements Unbinder {
  private CommonAdDialog target;

  @UiThread
  public CommonAdDialog_ViewBinding(CommonAdDialog target, View source) {
    this.target = target;

    // source is the inflated dialog_common_ad view, so both ids must be ImageViews in it.
    target.iv_content = Utils.findRequiredViewAsType(source, R.id.iv_content, "field 'iv_content'", ImageView.class);
    target.iv_close = Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'iv_close'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommonAdDialog target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first marks the binding as spent before the dialog's fields are touched.
    this.target = null;

    // Nulling the fields drops the dialog's references to its views after unbind.
    target.iv_content = null;
    target.iv_close = null;
  }
}
