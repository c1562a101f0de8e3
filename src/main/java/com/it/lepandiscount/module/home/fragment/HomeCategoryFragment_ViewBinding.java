/*
 * Binds HomeCategoryFragment's category container from the fragment's inflated view and clears it
 * again on unbind. It is constructed after the base binding and unbound before it.
 */
package com.it.lepandiscount.module.home.fragment;

import android.view.View;

import butterknife.internal.Utils;

import com.it.lepandiscount.R;
import com.it.lepandiscount.base.BaseFragment_ViewBinding;
import com.it.lepandiscount.widget.AutoNewLineLayout;

public class HomeCategoryFragment_ViewBinding extends BaseFragment_ViewBinding
{
    /**
     * This level's own reference, separate from the base class's reference, so each level can
     * detect a repeated unbind.
     */
    private HomeCategoryFragment target;

    /**
     * Fails at bind time if the layout lacks home_item_category or it is not an AutoNewLineLayout.
     */
    public HomeCategoryFragment_ViewBinding(HomeCategoryFragment target, View source)
    {
        // Runs first, so the base binding is live before the fragment field is written.
        super(target, source);

        this.target = target;

        target.home_item_category = Utils.findRequiredViewAsType(source, R.id.home_item_category, "field 'home_item_category'", AutoNewLineLayout.class);
    }

    @Override
    public void unbind()
    {
        // Copied to a local, because the field is nulled before the view reference is dropped.
        HomeCategoryFragment target = this.target;
        // A second unbind throws, because the first one cleared target.
        if(target == null)
        {
            throw new IllegalStateException("Bindings already cleared.");
        }

        this.target = null;

        target.home_item_category = null;

        // This class's field is cleared before the base class clears its own.
        super.unbind();
    }
}
