/*
 * Binds MainActivity's content container and bottom tab bar and clears them on unbind. Both views
 * are required, so binding fails at once if activity_main lacks either.
 */
package com.it.lepandiscount.module.main.activity;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.it.lepandiscount.R;
import com.it.lepandiscount.base.BaseActivity_ViewBinding;

public class MainActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Separate from the base class's target, so each level can detect a repeated unbind.
   */
  private MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    // Base first, so the base level is live before the activity's fields are set.
    super(target, source);

    this.target = target;

    target.fl_content = Utils.findRequiredViewAsType(source, R.id.fl_content, "field 'fl_content'", FrameLayout.class);
    // Throws if tab_bottom is missing or is not a TabLayout.
    target.tab_bottom = Utils.findRequiredViewAsType(source, R.id.tab_bottom, "field 'tab_bottom'", TabLayout.class);
  }

  @Override
  public void unbind() {
    // Held in a local, because the field is nulled before the views are.
    MainActivity target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fl_content = null;
    target.tab_bottom = null;

    // Last, so the base level clears its state after this level's fields.
    super.unbind();
  }
}
