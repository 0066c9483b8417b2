/*
 * Resolves data binding classes for four of the app's layouts. A layout resource id is first
 * mapped to a local id in layoutIds, then the root view's tag must match that layout's expected
 * tag before the matching BindingImpl is built. An unknown layout yields null, and a missing or
 * mismatched tag throws. collectDependencies adds the base adapters mapper so bindings from that
 * library resolve too.
 */
package com.dalrerio;

import android.databinding.DataBinderMapper;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import com.dalrerio.color.by.number.colorbynumber.paint.by.number.puzzle.game.pixel.art.design.R;
import com.dalrerio.databinding.ActivityMainBindingImpl;
import com.dalrerio.databinding.ColorFillBindingImpl;
import com.dalrerio.databinding.FragmentHomeBindingImpl;
import com.dalrerio.databinding.FragmentListBindingImpl;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    private static final SparseIntArray layoutIds = new SparseIntArray(4);

    /**
     * Local ids start at 1 because SparseIntArray.get returns 0 for an absent key, so 0 marks a
     * layout this mapper does not handle.
     */
    private static final int LAYOUT_ACTIVITYCOLORDRAW = 1;
    private static final int LAYOUT_ACTIVITYMAIN      = 2;
    private static final int LAYOUT_FRAGMENTMAIN      = 3;
    private static final int LAYOUT_FRAGMENTME        = 4;

    static {
        layoutIds.put(R.layout.activity_color_draw, LAYOUT_ACTIVITYCOLORDRAW);
        layoutIds.put(R.layout.activity_main, LAYOUT_ACTIVITYMAIN);
        layoutIds.put(R.layout.fragment_main, LAYOUT_FRAGMENTMAIN);
        layoutIds.put(R.layout.fragment_me, LAYOUT_FRAGMENTME);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // For example, R.layout.fragment_me maps to 4, so a root tagged "layout/fragment_me_0"
        // yields a FragmentListBindingImpl.
        int localLayoutId = layoutIds.get(layoutId);
        if (localLayoutId > 0) {
            Object tag = view.getTag();
            // A known layout whose root has no tag cannot be matched, so this throws instead of
            // returning null.
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            switch (localLayoutId) {
                case LAYOUT_ACTIVITYCOLORDRAW: {
                    if ("layout/activity_color_draw_0".equals(tag)) {
                        return new ColorFillBindingImpl(component, view);
                    }
                    // A tag for another layout means the view and the layout id disagree, so it
                    // fails fast with the received tag in the message.
                    throw new IllegalArgumentException("The tag for activity_color_draw is invalid. Received: " + tag);
                }
                case LAYOUT_ACTIVITYMAIN: {
                    if ("layout/activity_main_0".equals(tag)) {
                        return new ActivityMainBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
                }
                case LAYOUT_FRAGMENTMAIN: {
                    if ("layout/fragment_main_0".equals(tag)) {
                        return new FragmentHomeBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_main is invalid. Received: " + tag);
                }
                case LAYOUT_FRAGMENTME: {
                    if ("layout/fragment_me_0".equals(tag)) {
                        return new FragmentListBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_me is invalid. Received: " + tag);
                }
            }
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // A null or empty array returns before any lookup, so views[0] is never read from an empty
        // array.
        if (views == null || views.length == 0) {
            return null;
        }
        int localLayoutId = layoutIds.get(layoutId);
        if (localLayoutId > 0) {
            // Every path of this overload ends in null or an exception; the tag check still
            // rejects untagged roots of known layouts.
            Object tag = views[0].getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    /**
     * Maps a root view's tag back to its layout id; 0 for tags this mapper does not know.
     */
    @Override
    public int getLayoutId(String tag) {
        if (tag == null) {
            return 0;
        }
        switch (tag) {
            case "layout/activity_color_draw_0":
                return R.layout.activity_color_draw;
            case "layout/activity_main_0":
                return R.layout.activity_main;
            case "layout/fragment_main_0":
                return R.layout.fragment_main;
            case "layout/fragment_me_0":
                return R.layout.fragment_me;
        }
        return 0;
    }

    /**
     * The layouts declare no variables, so the only BR id is 0, "_all".
     */
    @Override
    public String convertBrIdToString(int localId) {
        return localId == 0 ? "_all" : null;
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
        result.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }
}
