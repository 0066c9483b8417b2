package com.dalrerio.common.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.dalrerio.base.BaseEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Passes itself to the EventBus instance in two overridden callbacks. It also routes visibility
 * changes to onVisible and onInvisible.
 */
public class BaseEventFragment extends Fragment {
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    /**
     * A pager makes its page visible before the page's view exists; a page that is visible once its
     * view is set up turns visible here.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getUserVisibleHint()) {
            onVisible();
        }
    }

    protected void finishHostActivity() {
        // Finishes the host only when getActivity() returns an activity that is not already finishing.
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().finish();
        }
    }

    /**
     * Empty base handler. Subclasses override it to react to BaseEvent posts.
     */
    @Subscribe
    public void onEvent(BaseEvent event) {

    }

    /**
     * Runs onLazyLoad every time the fragment turns visible, not only the first time. Subclasses
     * must guard against repeated loads.
     */
    protected void onVisible() {
        onLazyLoad();
    }

    // Dispatches visibility changes to subclasses
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            onVisible();
        } else {
            onInvisible();
        }
    }

    protected void onInvisible() {

    }


    protected void onLazyLoad() {

    }
}
