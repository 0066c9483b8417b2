/*
 * Builds a ColorFillBinding from an inflated coloring-screen tree. mapBindings fills a 23-slot
 * array by id, and the private constructor casts each slot to its field type and hands it on. The
 * layout declares no variables and observes no fields, so rebinding only toggles one dirty flag.
 * The one real task of executeBindings is to run the result stub's binding once that stub has
 * inflated.
 */
package com.dalrerio.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.ViewStubProxy;
import android.util.SparseIntArray;
import android.view.View;

import com.dalrerio.color.by.number.colorbynumber.paint.by.number.puzzle.game.pixel.art.design.R;

public class ColorFillBindingImpl extends ColorFillBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        // Each id maps to a slot in the array that mapBindings returns. Slot 0 is taken by the
        // root, so the ids use slots 1 to 22 and the array length is 23. For example, R.id.btnTip
        // goes to slot 9, which the constructor casts to AutoFillTipsView for btnTip.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.imageContainer, 1);
        sViewsWithIds.put(R.id.colorImageView, 2);
        sViewsWithIds.put(R.id.resultImage, 3);
        sViewsWithIds.put(R.id.btnPlay, 4);
        sViewsWithIds.put(R.id.resultPanel, 5);
        sViewsWithIds.put(R.id.btnCenter, 6);
        sViewsWithIds.put(R.id.btnMusic, 7);
        sViewsWithIds.put(R.id.btnBackground, 8);
        sViewsWithIds.put(R.id.btnTip, 9);
        sViewsWithIds.put(R.id.tipsLayout, 10);
        sViewsWithIds.put(R.id.hintTips, 11);
        sViewsWithIds.put(R.id.resultStub, 12);
        sViewsWithIds.put(R.id.bottomPanel, 13);
        sViewsWithIds.put(R.id.colorList, 14);
        sViewsWithIds.put(R.id.adContainer, 15);
        sViewsWithIds.put(R.id.adView, 16);
        sViewsWithIds.put(R.id.loadingLayout, 17);
        sViewsWithIds.put(R.id.cardLoading, 18);
        sViewsWithIds.put(R.id.loadingAnimation, 19);
        sViewsWithIds.put(R.id.loadingProgress, 20);
        sViewsWithIds.put(R.id.btnBack, 21);
        sViewsWithIds.put(R.id.celebrateAnimation, 22);
    }
    /**
     * Starts with all bits set, so hasPendingBindings reports true from construction until
     * executeBindings first clears the flag.
     */
    private long mDirtyFlags = -1L;

    public ColorFillBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 23, sIncludes, sViewsWithIds));
    }
    /**
     * The casts must follow the parameter order of the ColorFillBinding constructor. Slot 12 holds
     * a raw ViewStub, which is wrapped in a new ViewStubProxy rather than cast.
     */
    private ColorFillBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.RelativeLayout) bindings[15]
            , (com.google.android.gms.ads.AdView) bindings[16]
            , (com.dalrerio.ui.business.color.tips.AutoFillTipsView) bindings[9]
            , (android.widget.ImageView) bindings[21]
            , (android.support.v7.widget.CardView) bindings[18]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.LinearLayout) bindings[13]
            , (com.dalrerio.ui.business.color.widget.ColorSelectionView) bindings[14]
            , (android.widget.RelativeLayout) bindings[1]
            , (com.dalrerio.color.fill.FillColorImageView) bindings[2]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.TextView) bindings[11]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[5]
            , (com.airbnb.lottie.LottieAnimationView) bindings[22]
            , (android.widget.ProgressBar) bindings[20]
            , (android.widget.RelativeLayout) bindings[17]
            , (com.airbnb.lottie.LottieAnimationView) bindings[19]
            , (android.widget.RelativeLayout) bindings[0]
            , new ViewStubProxy((android.view.ViewStub) bindings[12])
            , (com.dalrerio.ui.business.color.tips.HintTipsView) bindings[10]
            );
        // initialize components
        this.rootLayout.setTag(null);
        // Registers this binding as the stub's container, so that a binding the stub creates on
        // inflation is tied back to this one.
        this.resultStub.setContainingBinding(this);
        // Stores this binding on the root view, where a lookup from the view back to its binding
        // can find it.
        setRootTag(root);
        invalidateAll();
    }
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // getBinding is null before the stub inflates, so the nested pass is skipped. Afterwards,
        // executeBindingsOn runs the inner binding's bindings as part of this pass.
        if (resultStub.getBinding() != null) {
            executeBindingsOn(resultStub.getBinding());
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
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

}
