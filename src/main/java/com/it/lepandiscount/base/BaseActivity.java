/*
 * Gives every screen the same start-up sequence: open the store named after the package, inflate
 * the subclass layout, bind its views with ButterKnife, set the status bar mode, then run the two
 * setup hooks. onDestroy releases the bindings. Subclasses supply the layout id and the two hooks,
 * and may override the status bar choice.
 */
package com.it.lepandiscount.base;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.blankj.utilcode.util.BarUtils;
import com.tencent.mmkv.MMKV;

/**
 * 界面基类：设置布局、绑定控件，再依次调用 initData 和 initListener。
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * The store named after the package, the same one TokenRefreshIntercept reads "login_token" from.
     */
    protected MMKV mmkv;

    /**
     * Set in onCreate and set back to null after unbinding, because a binding that is unbound a
     * second time throws.
     */
    private Unbinder unbinder;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Opened before the layout is set, so subclass hooks and click handlers can already read
        // and write it.
        mmkv = MMKV.mmkvWithID(getPackageName());
        setContentView(getLayoutId());
        // Has to come after setContentView, because it looks views up in the content just set. A
        // required view missing from the layout throws here.
        unbinder = ButterKnife.bind(this);
        BarUtils.setStatusBarLightMode(this, isShowStatusBarLight());
        // initData runs before initListener, so listeners may use what initData created.
        initData();
        initListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    protected abstract int getLayoutId();

    protected abstract void initData();

    protected abstract void initListener();

    /**
     * 状态栏是否使用亮色模式（深色文字），默认否
     */
    protected boolean isShowStatusBarLight() {
        return false;
    }
}
