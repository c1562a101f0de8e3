/*
 * Binds the login form's four views into LoginActivity's fields and clears them again on unbind.
 * It follows the usual ButterKnife pattern: the base binding is constructed first and unbound
 * last.
 */
package com.it.lepandiscount.module.common.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.it.lepandiscount.R;
import com.it.lepandiscount.base.BaseActivity_ViewBinding;

public class LoginActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * This level's own reference. It is separate from the base class's reference, so each level can
   * detect a repeated unbind.
   */
  private LoginActivity target;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // Searches the whole window, so the layout must already be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    // Runs first, so the base level is live before any subclass field is written.
    super(target, source);

    this.target = target;

    // Each lookup throws if its id is absent from activity_login or has the wrong view type.
    // Binding stops at the first failure.
    target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
    target.et_phone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'et_phone'", EditText.class);
    target.et_password = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'et_password'", EditText.class);
    target.tv_login = Utils.findRequiredViewAsType(source, R.id.tv_login, "field 'tv_login'", TextView.class);
  }

  @Override
  public void unbind() {
    // Kept in a local, because the field is nulled before the views are released.
    LoginActivity target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_back = null;
    target.et_phone = null;
    target.et_password = null;
    target.tv_login = null;

    // Last step, so the base level clears its state after the view fields are cleared.
    super.unbind();
  }
}
