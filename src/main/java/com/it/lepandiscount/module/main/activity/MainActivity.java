/*
 * Main screen. It reads a stored agreement flag, and only once that flag is set does it build the
 * four tabs. initTabs sorts the fragments by tab index so that list position equals tab position,
 * registers the selection listener, then adds one tab per fragment. Each selection passes the
 * matching fragment to showFragment in one immediate transaction.
 */
package com.it.lepandiscount.module.main.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;

import com.google.android.material.tabs.TabLayout;
import com.it.lepandiscount.R;
import com.it.lepandiscount.base.BaseActivity;
import com.it.lepandiscount.base.BaseFragment;
import com.it.lepandiscount.module.common.bean.FragmentDataBean;
import com.it.lepandiscount.module.home.fragment.HomeFragment;
import com.it.lepandiscount.module.mine.fragment.MineFragment;
import com.it.lepandiscount.module.rights.fragment.RightsFragment;
import com.it.lepandiscount.module.shopping.fragment.ShoppingFragment;
import com.it.lepandiscount.widget.dialog.PolicyDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Launcher: four tab fragments in fl_content, switched by show/hide from the bottom tabs. Nothing
 * is built until the privacy policy has been agreed to.
 */
public class MainActivity extends BaseActivity {

    @BindView(R.id.fl_content)
    FrameLayout fl_content;

    @BindView(R.id.tab_bottom)
    TabLayout tab_bottom;

    /**
     * Filled once by initTabs and sorted by tab index. onTabSelected relies on list position i
     * being tab i.
     */
    private final List<BaseFragment> fragments = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initData() {
        // Any non-empty stored value counts as agreed, so the dialog appears only until the first
        // agreement.
        if (!TextUtils.isEmpty(mmkv.getString("policy_agree", ""))) {
            initTabs();
            return;
        }
        // Until a button is pressed, the screen has no tabs. The exit button closes the activity.
        PolicyDialog dialog = PolicyDialog.init();
        dialog.setOnPolicyDialogClickListener(new PolicyDialog.OnPolicyDialogClickListener() {
            @Override
            public void onExitClick() {
                finish();
            }

            @Override
            public void onAgreeClick() {
                // Saved before the tabs are built, so the next launch skips the dialog.
                mmkv.putString("policy_agree", "1");
                initTabs();
            }
        });
        dialog.show(getSupportFragmentManager(), "policy");
    }

    private void initTabs() {
        fragments.addAll(Arrays.asList(HomeFragment.init(), RightsFragment.init(),
                ShoppingFragment.init(), MineFragment.init()));
        // Every fragment must return non-null tab data, or this comparator throws. Example:
        // indices 2, 0, 3, 1 are reordered to 0, 1, 2, 3.
        Collections.sort(fragments, (a, b) -> a.getTabData().getIndex() - b.getTabData().getIndex());

        // The listener goes first: adding the first tab selects it, which shows its fragment.
        tab_bottom.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The position is used directly as a list index. This holds because tabs are added
                // in list order.
                showFragment(fragments.get(tab.getPosition()));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        for (BaseFragment fragment : fragments) {
            FragmentDataBean data = fragment.getTabData();
            // Title and icon come from the same tab data used for sorting. The icon is a selector,
            // so the selected state changes the image.
            tab_bottom.addTab(tab_bottom.newTab().setText(data.getTitle()).setIcon(data.getIcon()));
        }
    }

    @Override
    protected void initListener() {
    }

    /**
     * Adds the fragment on its first selection, then only shows it and hides the others, so each
     * tab keeps its state and gets onHiddenChanged. commitNow makes isAdded current at once.
     */
    private void showFragment(BaseFragment target) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (BaseFragment fragment : fragments) {
            if (fragment == target) {
                if (!fragment.isAdded()) {
                    // Added to fl_content only once. Later selections reuse the same instance.
                    transaction.add(R.id.fl_content, fragment);
                }
                transaction.show(fragment);
            } else if (fragment.isAdded()) {
                // Fragments never selected are skipped, since hide applies only to fragments
                // already in the container.
                transaction.hide(fragment);
            }
        }
        transaction.commitNow();
    }

    @Override
    public void onClick(View v) {
    }
}
