/*
 * Gives fragments the same setup sequence: inflate the subclass layout, bind views against it, run
 * initData and initListener, and hand the view back. Because the hooks run in onCreateView, they
 * run again each time the fragment's view is rebuilt, not once per fragment. onDestroyView
 * releases the bindings. getTabData exposes the optional tab description that bottom-tab hosts
 * read.
 */
package com.it.lepandiscount.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.blankj.utilcode.util.ScreenUtils;
import com.it.lepandiscount.module.common.bean.FragmentDataBean;

/**
 * Fragment 基类：加载布局、绑定控件，再依次调用 initData 和 initListener。
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    private Unbinder unbinder;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View view = inflater.inflate(getLayoutId(), container, false);
        // Bound against the inflated view, since the fragment's own view does not exist until this
        // method returns.
        unbinder = ButterKnife.bind(this, view);
        // initData runs before initListener, so listeners may use what initData created.
        initData();
        initListener();
        return view;
    }

    @Override
    public void onDestroyView() {
        // The view is gone here but the fragment object may live on, so the bindings go now. A
        // later onCreateView binds again.
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    protected abstract int getLayoutId();

    protected abstract void initData();

    protected abstract void initListener();

    /**
     * Tab data (index, title, icon) of a fragment shown as a bottom tab; null for the others.
     */
    protected FragmentDataBean getFragmentDataBean() {
        return null;
    }

    /**
     * Final entry point for hosts such as MainActivity. Subclasses change the data only through
     * getFragmentDataBean.
     */
    public final FragmentDataBean getTabData() {
        return getFragmentDataBean();
    }

    protected int getScreenWidth() {
        return ScreenUtils.getScreenWidth();
    }
}
