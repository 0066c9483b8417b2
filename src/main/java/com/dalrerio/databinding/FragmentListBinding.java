/*
 * Holds typed references to the views of a list screen: an app bar, a title bar with title text
 * and a setting image, a SmartRefreshLayout, a RecyclerView and a view stub. A concrete subclass
 * supplies them in constructor order.
 */
package com.dalrerio.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.ViewStubProxy;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public abstract class FragmentListBinding extends ViewDataBinding {
  public final AppBarLayout appbar;

  public final ImageView imgvSetting;

  public final RecyclerView recyclerView;

  public final RelativeLayout relalTitleBar;

  /**
   * The layout's top view. The subclass passes slot 0 of its mapped array here, not a view found
   * by id.
   */
  public final RelativeLayout rootLayout;

  public final SmartRefreshLayout refreshLayout;

  public final TextView txtvTitle;

  public final ViewStubProxy emptyStub;

  /**
   * relalTitleBar and rootLayout are adjacent RelativeLayout parameters, so swapping them would
   * still compile. Callers must keep this order.
   */
  protected FragmentListBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      AppBarLayout appbar, ImageView imgvSetting, RecyclerView recyclerView,
      RelativeLayout relalTitleBar, RelativeLayout rootLayout, SmartRefreshLayout refreshLayout,
      TextView txtvTitle, ViewStubProxy emptyStub) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appbar = appbar;
    this.imgvSetting = imgvSetting;
    this.recyclerView = recyclerView;
    this.relalTitleBar = relalTitleBar;
    this.rootLayout = rootLayout;
    this.refreshLayout = refreshLayout;
    this.txtvTitle = txtvTitle;
    this.emptyStub = emptyStub;
  }
}
