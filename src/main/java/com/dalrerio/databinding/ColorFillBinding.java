/*
 * Exposes typed, final references to each view of the coloring screen, covering the fill canvas,
 * the color list, and the tip, loading, ad and result views. The result area is held as a
 * ViewStubProxy rather than as a view, because a stub is only replaced by real content once it is
 * inflated. A concrete subclass looks the views up and supplies them through the single
 * constructor.
 */
package com.dalrerio.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.ViewStubProxy;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.dalrerio.color.fill.FillColorImageView;
import com.dalrerio.ui.business.color.tips.AutoFillTipsView;
import com.dalrerio.ui.business.color.tips.HintTipsView;
import com.dalrerio.ui.business.color.widget.ColorSelectionView;
import com.google.android.gms.ads.AdView;

public abstract class ColorFillBinding extends ViewDataBinding {
  /**
   * adContainer and adView are separate fields: the first is a plain RelativeLayout, and the
   * second is the Google Mobile Ads banner view.
   */
  public final RelativeLayout adContainer;

  public final AdView adView;

  public final AutoFillTipsView btnTip;

  public final ImageView btnBack;

  public final CardView cardLoading;

  public final ImageView btnCenter;

  public final LinearLayout bottomPanel;

  public final ColorSelectionView colorList;

  public final RelativeLayout imageContainer;

  public final FillColorImageView colorImageView;

  public final ImageView btnBackground;

  public final ImageView resultImage;

  public final ImageView btnMusic;

  public final TextView hintTips;

  public final ImageView btnPlay;

  public final ImageView resultPanel;

  public final LottieAnimationView celebrateAnimation;

  public final ProgressBar loadingProgress;

  public final RelativeLayout loadingLayout;

  public final LottieAnimationView loadingAnimation;

  /**
   * The top view of the layout. The subclass passes slot 0 of its mapped array here, not a view
   * found by id.
   */
  public final RelativeLayout rootLayout;

  /**
   * Wraps a ViewStub. The inflated view and any binding for it are reached through the proxy, and
   * both are absent until the stub is inflated.
   */
  public final ViewStubProxy resultStub;

  public final HintTipsView tipsLayout;

  /**
   * Parameter order decides which argument becomes which field. Several parameters share a type
   * (ImageView, RelativeLayout, LottieAnimationView), so passing two of them in swapped order
   * would still compile but would wire the wrong views.
   */
  protected ColorFillBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout adContainer, AdView adView, AutoFillTipsView btnTip, ImageView btnBack,
      CardView cardLoading, ImageView btnCenter, LinearLayout bottomPanel,
      ColorSelectionView colorList, RelativeLayout imageContainer,
      FillColorImageView colorImageView, ImageView btnBackground, ImageView resultImage,
      ImageView btnMusic, TextView hintTips, ImageView btnPlay,
      ImageView resultPanel, LottieAnimationView celebrateAnimation, ProgressBar loadingProgress,
      RelativeLayout loadingLayout, LottieAnimationView loadingAnimation,
      RelativeLayout rootLayout, ViewStubProxy resultStub, HintTipsView tipsLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.adContainer = adContainer;
    this.adView = adView;
    this.btnTip = btnTip;
    this.btnBack = btnBack;
    this.cardLoading = cardLoading;
    this.btnCenter = btnCenter;
    this.bottomPanel = bottomPanel;
    this.colorList = colorList;
    this.imageContainer = imageContainer;
    this.colorImageView = colorImageView;
    this.btnBackground = btnBackground;
    this.resultImage = resultImage;
    this.btnMusic = btnMusic;
    this.hintTips = hintTips;
    this.btnPlay = btnPlay;
    this.resultPanel = resultPanel;
    this.celebrateAnimation = celebrateAnimation;
    this.loadingProgress = loadingProgress;
    this.loadingLayout = loadingLayout;
    this.loadingAnimation = loadingAnimation;
    this.rootLayout = rootLayout;
    this.resultStub = resultStub;
    this.tipsLayout = tipsLayout;
  }
}
