/*
 * Looks up the three browser views by id and writes them into the activity's fields. On unbind it
 * clears them and then hands on to the base binding. Every view is required, so construction must
 * happen after the layout is set.
 */
package com.it.lepandiscount.module.common.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.it.lepandiscount.R;
import com.it.lepandiscount.base.BaseActivity_ViewBinding;

/**
 * Also binds NormalBrowserActivity, which has no binding of its own and shares this layout.
 */
public class BrowserActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Kept apart from the base class's own target so that each level can detect a repeated unbind.
   */
  private BrowserActivity target;

  @UiThread
  public BrowserActivity_ViewBinding(BrowserActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BrowserActivity_ViewBinding(BrowserActivity target, View source) {
    super(target, source);

    this.target = target;

    // Throws if the id is missing from the layout or names a view of another type.
    target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.web_view = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'web_view'", WebView.class);
  }

  @Override
  public void unbind() {
    // Copied to a local, because the field is cleared before the views are.
    BrowserActivity target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_back = null;
    target.tv_title = null;
    target.web_view = null;

    // Called last, so the base level clears its state only after this level is done.
    super.unbind();
  }
}
