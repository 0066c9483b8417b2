/*
 * Implements all three ViewPager page-change callbacks as empty methods. The class can be passed
 * wherever a listener is needed, or extended to override only some callbacks.
 */
package com.dalrerio.ui.pager;

import android.support.v4.view.ViewPager;

/**
 * Page change listener that ignores all callbacks.
 */
public class EmptyPageChangeListener implements ViewPager.OnPageChangeListener {

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

  }

  @Override
  public void onPageScrollStateChanged(int state) {

  }

  @Override
  public void onPageSelected(int position) {

  }
}
