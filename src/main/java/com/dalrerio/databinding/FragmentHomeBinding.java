/*
 * Gives typed references to the home screen's views: an app bar, a banner, a background image, a
 * coordinator layout, a sliding tab strip, a ViewPager and a view stub. A concrete subclass finds
 * them and passes them in constructor order.
 */
package com.dalrerio.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.ViewStubProxy;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.dalrerio.ui.business.category.widget.MainBannerView;
import com.flyco.tablayout.SlidingTabLayout;

public abstract class FragmentHomeBinding extends ViewDataBinding {
  public final AppBarLayout appbar;

  public final ImageView imgvBg;

  public final MainBannerView mainBanner;

  /**
   * This is not the layout's top view. The subclass fills it from an id-mapped slot and keeps the
   * root frame to itself.
   */
  public final CoordinatorLayout coordinatorLayout;

  public final SlidingTabLayout slideTabLayout;

  public final ViewPager viewPager;

  /**
   * Stays a proxy: the views and any binding inside it exist only after the stub inflates.
   */
  public final ViewStubProxy emptyStub;

  protected FragmentHomeBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      AppBarLayout appbar, ImageView imgvBg, MainBannerView mainBanner,
      CoordinatorLayout coordinatorLayout, SlidingTabLayout slideTabLayout, ViewPager viewPager,
      ViewStubProxy emptyStub) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appbar = appbar;
    this.imgvBg = imgvBg;
    this.mainBanner = mainBanner;
    this.coordinatorLayout = coordinatorLayout;
    this.slideTabLayout = slideTabLayout;
    this.viewPager = viewPager;
    this.emptyStub = emptyStub;
  }
}
