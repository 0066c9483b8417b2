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

/**
 * Base binding for the colour-fill screen. Each view with an id is a public final field, so
 * callers reach it without findViewById. The fields are set once in the constructor and never
 * reassigned.
 */
public abstract class ColorFillBinding extends ViewDataBinding {
  public final RelativeLayout adLayout;

  public final AdView adView;

  public final AutoFillTipsView autoFillView;

  public final ImageView btnExit;

  public final CardView cardLoading;

  public final ImageView cardZoomBack;

  public final LinearLayout colorPanel;

  public final ColorSelectionView colorSelectionView;

  public final RelativeLayout containerImage;

  public final FillColorImageView fillColorImageView;

  public final ImageView imgChangeBg;

  public final ImageView imgCover;

  public final ImageView imgMusic;

  public final TextView imgvHintTips;

  public final ImageView imgvReplayAnim;

  public final ImageView imgvWaterMarker;

  public final LottieAnimationView lavFirework;

  public final ProgressBar loadProgress;

  public final RelativeLayout loadingContainer;

  public final LottieAnimationView loadingProgressBar;

  public final RelativeLayout rootLayout;

  /**
   * This wraps a ViewStub. Its view and binding exist only after the stub is inflated, so check
   * them before use.
   */
  public final ViewStubProxy stubBottomAction;

  public final HintTipsView tipsView;

  /**
   * The constructor only stores the views it is given. The subclass picks which view goes to which
   * parameter, so this parameter order must stay in step with the subclass's super call.
   */
  protected ColorFillBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout adLayout, AdView adView, AutoFillTipsView autoFillView, ImageView btnExit,
      CardView cardLoading, ImageView cardZoomBack, LinearLayout colorPanel,
      ColorSelectionView colorSelectionView, RelativeLayout containerImage,
      FillColorImageView fillColorImageView, ImageView imgChangeBg, ImageView imgCover,
      ImageView imgMusic, TextView imgvHintTips, ImageView imgvReplayAnim,
      ImageView imgvWaterMarker, LottieAnimationView lavFirework, ProgressBar loadProgress,
      RelativeLayout loadingContainer, LottieAnimationView loadingProgressBar,
      RelativeLayout rootLayout, ViewStubProxy stubBottomAction, HintTipsView tipsView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.adLayout = adLayout;
    this.adView = adView;
    this.autoFillView = autoFillView;
    this.btnExit = btnExit;
    this.cardLoading = cardLoading;
    this.cardZoomBack = cardZoomBack;
    this.colorPanel = colorPanel;
    this.colorSelectionView = colorSelectionView;
    this.containerImage = containerImage;
    this.fillColorImageView = fillColorImageView;
    this.imgChangeBg = imgChangeBg;
    this.imgCover = imgCover;
    this.imgMusic = imgMusic;
    this.imgvHintTips = imgvHintTips;
    this.imgvReplayAnim = imgvReplayAnim;
    this.imgvWaterMarker = imgvWaterMarker;
    this.lavFirework = lavFirework;
    this.loadProgress = loadProgress;
    this.loadingContainer = loadingContainer;
    this.loadingProgressBar = loadingProgressBar;
    this.rootLayout = rootLayout;
    this.stubBottomAction = stubBottomAction;
    this.tipsView = tipsView;
  }
}
