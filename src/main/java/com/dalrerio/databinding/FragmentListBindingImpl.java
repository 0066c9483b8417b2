/*
 * Builds a FragmentListBinding from an inflated list-screen tree. mapBindings fills an 8-slot
 * array by id, and the root in slot 0 is passed on as rootLayout. The layout declares no variables
 * and observes no fields, so rebinding comes down to one dirty flag plus running the stub's
 * binding once the stub has inflated.
 */
package com.dalrerio.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.ViewStubProxy;
import android.util.SparseIntArray;
import android.view.View;

import com.dalrerio.color.by.number.colorbynumber.paint.by.number.puzzle.game.pixel.art.design.R;

public class FragmentListBindingImpl extends FragmentListBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Slot numbers follow the ids. R.id.srl_RefreshLayout takes slot 5 and becomes
        // refreshLayout, and R.id.vs_empty takes slot 7, which the constructor wraps in a
        // ViewStubProxy.
        sViewsWithIds.put(R.id.appbar, 1);
        sViewsWithIds.put(R.id.relal_title_bar, 2);
        sViewsWithIds.put(R.id.txtv_title, 3);
        sViewsWithIds.put(R.id.imgv_setting, 4);
        sViewsWithIds.put(R.id.srl_RefreshLayout, 5);
        sViewsWithIds.put(R.id.recyclerView, 6);
        sViewsWithIds.put(R.id.vs_empty, 7);
    }
    /**
     * Starts with all bits set, so the binding reports pending work from construction.
     * invalidateAll narrows the flag to one bit, and executeBindings clears it.
     */
    private long mDirtyFlags = -1L;

    public FragmentListBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private FragmentListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.support.design.widget.AppBarLayout) bindings[1]
            , (android.widget.ImageView) bindings[4]
            , (android.support.v7.widget.RecyclerView) bindings[6]
            , (android.widget.RelativeLayout) bindings[2]
            , (android.widget.RelativeLayout) bindings[0]
            , (com.scwang.smartrefresh.layout.SmartRefreshLayout) bindings[5]
            , (android.widget.TextView) bindings[3]
            , new ViewStubProxy((android.view.ViewStub) bindings[7])
            );
        // initialize components
        this.rootLayout.setTag(null);
        this.emptyStub.setContainingBinding(this);
        setRootTag(root);
        // Marks the binding dirty and asks for a rebind, which runs executeBindings later rather
        // than inside this constructor.
        invalidateAll();
    }
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if (emptyStub.getBinding() != null) {
            executeBindingsOn(emptyStub.getBinding());
        }
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The layout declares no variables.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are bound.
        return false;
    }

    @Override
    public boolean hasPendingBindings() {
        // This lock pairs with the ones in executeBindings and invalidateAll, so the flag is read
        // consistently across threads.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

}
