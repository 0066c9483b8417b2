/*
 * Holds typed references to the three views of the main screen layout: a coordinator container, a
 * paging content view and a bottom tab bar. A concrete subclass finds these views and passes them
 * to the constructor.
 */
package com.dalrerio.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.design.widget.CoordinatorLayout;
import android.view.View;

import com.dalrerio.bottombar.PageBottomTabLayout;
import com.dalrerio.ui.widget.NoScrollViewPager;

public abstract class ActivityMainBinding extends ViewDataBinding {
  public final PageBottomTabLayout bottomTab;

  public final CoordinatorLayout coordinatorLayout;

  public final NoScrollViewPager mainViewPagerContent;

  /**
   * The views arrive already found and cast. The constructor only stores them, after the base
   * class has been set up.
   */
  protected ActivityMainBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      PageBottomTabLayout bottomTab, CoordinatorLayout coordinatorLayout,
      NoScrollViewPager mainViewPagerContent) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomTab = bottomTab;
    this.coordinatorLayout = coordinatorLayout;
    this.mainViewPagerContent = mainViewPagerContent;
  }
}
