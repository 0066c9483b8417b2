/*
 * A DialogFragment that asks the user for a five-star rating while a looping intro animation
 * demonstrates the gesture. Once the view exists, stars 2 to 5 are made transparent and the intro
 * is posted 500 ms later. The intro fades the stars in, moves a hand image onto the fifth star,
 * fades the stars out, and then starts again from its own end listener. A star tap goes through
 * handleRating, which either opens the store page and dismisses, or reveals the feedback row.
 * updateStars and onDismiss stop the loop by removing the pending runnable and every listener that
 * could restart it.
 */
package com.dalrerio.ui.business.setting.rate;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrerio.App;
import com.dalrerio.color.by.number.colorbynumber.paint.by.number.puzzle.game.pixel.art.design.R;
import com.dalrerio.common.analyze.AnalyzeEvent;
import com.dalrerio.common.util.NetworkUtils;
import com.dalrerio.library.base.HandlerUtils;
import com.dalrerio.library.base.IntentUtils;
import com.dalrerio.library.base.Prefs;
import com.dalrerio.library.base.ToastUtils;
import com.dalrerio.library.base.ViewUtils;
import com.dalrerio.ui.pager.AnimatorEndListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 评分dialog
 */

public class StarRateDialog extends DialogFragment {

  /**
   * Each of the four star fades lasts this long, so the hand starts moving 1000 ms after the intro
   * begins.
   */
  private static final long ANIMATION_FADE_DURATION = 250L;

  private LinearLayout starLayout;
  /**
   * Holds the hand animation from the latest intro round; its end listener starts the fade-out
   * that restarts the loop, which is why updateStars and onDismiss strip its listeners.
   */
  private AnimatorSet starAnimatorSet;
  private View feedbackLayout;
  private TextView cancelText;
  private TextView feedbackText;
  private ImageView handImage;
  private ImageView star2Image;
  private ImageView star3Image;
  private ImageView star4Image;
  private ImageView star5Image;

  private String fromSource = "";
  /**
   * Ordered from star 1 to star 5; updateStars relies on this order when it colours the first n
   * stars.
   */
  private List<ImageView> starViews = new ArrayList<>();
  private Runnable hintRunnable = () -> showHintToast();
  /**
   * Kept as a field so that removeCallbacks receives the same object that was posted; a fresh
   * method reference need not match it.
   */
  private Runnable introRunnable = this::playIntroAnimation;

  /**
   * The source goes into the fragment arguments under "from", so it is still there when the
   * fragment is recreated; onViewCreated reads it back.
   */
  public static StarRateDialog newInstance(String from) {
    Bundle bundle = new Bundle();
    bundle.putString("from", from);
    StarRateDialog dialog = new StarRateDialog();
    dialog.setArguments(bundle);
    return dialog;
  }

  /**
   * Ratings 1 to 4 always go to contact us. A 5 goes to the store only while the contact-us pref
   * is false. Because goToContactUs sets that pref to true, a user who once picked 3 is sent to
   * contact us even by a later 5.
   */
  private void handleRating(int rating) {
    AnalyzeEvent.sendUIEvent("dlg_rate", "click_star", "star");
    if (rating == 1 || rating == 2 || rating == 3 || rating == 4 || Prefs
        .getBoolean("key_is_always_go_contact_us", false)) {
      goToContactUs(rating);
    } else {
      openMarketRating(rating);
    }
  }

  /**
   * onDismiss removes only the intro runnable, so the toast posted here still appears one second
   * after the dialog closes.
   */
  private void openMarketRating(int rating) {
    Prefs.putBoolean("key_is_show_star_us_dialog_guide", false);
    IntentUtils.openUri(App.context, "market://details?id=" + App.context.getPackageName(), true, true);
    HandlerUtils.postDelayed(hintRunnable, 1000);
    dismiss();
  }

  private static void showHintToast() {
    ToastUtils.show(R.string.slide_up_and_leave_your_comments);
  }

  /**
   * The dialog stays open here, so the user still has to choose feedback or cancel in the revealed
   * row.
   */
  private void goToContactUs(int rating) {
    Prefs.putBoolean("key_is_always_go_contact_us", true);
    Prefs.putBoolean("key_is_show_star_us_dialog_guide", false);
    feedbackLayout.setVisibility(View.VISIBLE);
    // Besides colouring the stars, this drops the pending intro and strips the intro animation's
    // listeners, so the demo loop stops once the user has picked a rating.
    updateStars(rating);
  }

  /**
   * Each star handler passes its fixed rating to handleRating; the unused View parameter lets it
   * serve as a click-listener method reference.
   */
  private void onStar5Click(View view) {
    handleRating(5);
  }

  private void onStar4Click(View view) {
    handleRating(4);
  }

  private void onStar3Click(View view) {
    handleRating(3);
  }

  private void onStar2Click(View view) {
    handleRating(2);
  }

  private void onStar1Click(View view) {
    handleRating(1);
  }

  /**
   * Dismissing also runs onDismiss, which cancels the intro loop.
   */
  private void onFeedbackClick(View view) {
    AnalyzeEvent.sendUIEvent("dlg_rate", "click_feedback");
    NetworkUtils.openFeedback(App.context);
    dismiss();
  }

  private void onCancelClick(View view) {
    dismiss();
  }

  private void onCloseClick(View view) {
    dismiss();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    // attachToRoot is false because the DialogFragment adds the returned view to the dialog
    // itself.
    return inflater.inflate(R.layout.dialog_star_us, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    handImage = ViewUtils.findView(view, R.id.img_hand);
    // Star 1 needs no field because it is never animated; it only enters starViews and gets a
    // listener.
    ImageView star1Image = ViewUtils.findView(view, R.id.img_star1);
    star2Image = ViewUtils.findView(view, R.id.img_star2);
    star3Image = ViewUtils.findView(view, R.id.img_star3);
    star4Image = ViewUtils.findView(view, R.id.img_star4);
    star5Image = ViewUtils.findView(view, R.id.img_star5);

    starViews.add(star1Image);
    starViews.add(star2Image);
    starViews.add(star3Image);
    starViews.add(star4Image);
    starViews.add(star5Image);

    feedbackLayout = view.findViewById(R.id.linel_feedback);

    cancelText = view.findViewById(R.id.txt_cancel);
    cancelText.setOnClickListener(this::onCancelClick);

    feedbackText = view.findViewById(R.id.txt_feedback);
    feedbackText.setOnClickListener(this::onFeedbackClick);

    starLayout = ViewUtils.findView(view, R.id.ll_star);

    ImageView closeImage = ViewUtils.findView(view, R.id.img_close);
    closeImage.setOnClickListener(this::onCloseClick);
    star1Image.setOnClickListener(this::onStar1Click);
    star2Image.setOnClickListener(this::onStar2Click);
    star3Image.setOnClickListener(this::onStar3Click);
    star4Image.setOnClickListener(this::onStar4Click);
    star5Image.setOnClickListener(this::onStar5Click);

    // Star 1 stays visible, and the others start hidden so the intro can fade them in one after
    // another.
    star2Image.setAlpha(0f);
    star3Image.setAlpha(0f);
    star4Image.setAlpha(0f);
    star5Image.setAlpha(0f);
    // playIntroAnimation reads the positions and sizes of starLayout and the stars, which are zero
    // until layout has run, so it is posted with a delay rather than called here.
    HandlerUtils.postDelayed(introRunnable, 500);

    // Arguments are null when the dialog was built without newInstance; fromSource then keeps its
    // empty default.
    if (getArguments() != null) {
      fromSource = getArguments().getString("from");
    }
    AnalyzeEvent.sendUIEvent("dlg_rate", "show");
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    Dialog dialog = super.onCreateDialog(savedInstanceState);
    if (dialog.getWindow() != null) {
      // requestFeature must be called before the content view is set, and this runs before the
      // fragment installs its view.
      dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    }
    return dialog;
  }

  /**
   * The pending intro and both restart listeners are cleared first, so the loop is cut at whatever
   * stage it has reached. Stars at indices below starNumber turn yellow and the rest turn gray;
   * for example, 3 gives stars 1 to 3 yellow and stars 4 and 5 gray.
   */
  public void updateStars(int starNumber) {
    HandlerUtils.removeCallbacks(introRunnable);
    if (starAnimatorSet != null) {
      starAnimatorSet.removeAllListeners();
    }
    star5Image.animate().setListener(null);
    for (int index = 0; index < starViews.size(); index++) {
      ImageView star = starViews.get(index);
      if (index < starNumber) {
        star.setImageResource(R.drawable.ic_star_yellow);
      } else {
        star.setImageResource(R.drawable.ic_star_gray);
      }
    }
  }

  // Fades the stars in one by one, then moves the hand onto the fifth star;
  // afterwards the stars fade out and the animation starts over.
  private void playIntroAnimation() {
    // The four 250 ms fades run one after another, and then starAnimatorSet plays as the last
    // step.
    AnimatorSet set = new AnimatorSet();
    ObjectAnimator star2Animation = ObjectAnimator.ofFloat(star2Image, "alpha", 0F, 1F);
    star2Animation.setDuration(ANIMATION_FADE_DURATION);

    ObjectAnimator star3Animation = ObjectAnimator.ofFloat(star3Image, "alpha", 0F, 1F);
    star3Animation.setDuration(ANIMATION_FADE_DURATION);

    ObjectAnimator star4Animation = ObjectAnimator.ofFloat(star4Image, "alpha", 0F, 1F);
    star4Animation.setDuration(ANIMATION_FADE_DURATION);

    ObjectAnimator star5Animation = ObjectAnimator.ofFloat(star5Image, "alpha", 0F, 1F);
    star5Animation.setDuration(ANIMATION_FADE_DURATION);

    // The hand moves left from the row's right edge by half a star width; for example, a right
    // edge of 900 and a star width of 100 give a move from 900 to 850.
    ObjectAnimator moveAnimationX = ViewAnimators
        .animateX(handImage, starLayout.getRight(), starLayout.getRight() - star5Image.getWidth() / 2);

    // The hand rises from one hand height below the row to half a star height below its top; for
    // example, top 200, bottom 300, hand height 80 and star height 100 give 380 to 250.
    ObjectAnimator moveAnimationY = ViewAnimators
        .animateY(handImage, starLayout.getBottom() + handImage.getHeight(),
            starLayout.getTop() + star5Image.getHeight() / 2);

    // Every ViewAnimators animation reverses once, so the hand fades in and out again, presses to
    // 0.8 and springs back, and returns to its start within 800 ms.
    ObjectAnimator alphaAnimation = ViewAnimators.animateAlpha(handImage, 0.0F, 1.0F);

    ObjectAnimator scaleAnimationX = ViewAnimators.animateScaleX(handImage, 1.0F, 0.8F);

    ObjectAnimator scaleAnimationY = ViewAnimators.animateScaleY(handImage, 1.0F, 0.8F);
    AnimatorSet scaleSet = new AnimatorSet();
    scaleSet.playTogether(scaleAnimationX, scaleAnimationY);

    starAnimatorSet = new AnimatorSet();
    // The move, fade and press all start together.
    starAnimatorSet.play(moveAnimationX).with(moveAnimationY).with(alphaAnimation).with(scaleSet);

    starAnimatorSet.addListener(new AnimatorEndListener() {
      @Override
      public void onAnimationEnd(Animator animation) {
        // All four fades are 500 ms long, so only star 5's listener is needed to restart the loop.
        star2Image.animate().alpha(0F).setDuration(500).start();
        star3Image.animate().alpha(0F).setDuration(500).start();
        star4Image.animate().alpha(0F).setDuration(500).start();
        // A ViewPropertyAnimator keeps this listener for the view's later animations until it is
        // replaced, which is why updateStars and onDismiss set it to null.
        star5Image.animate().alpha(0F).setDuration(500).setListener(new AnimatorEndListener() {
          @Override
          public void onAnimationEnd(Animator animation) {
            playIntroAnimation();
          }
        }).start();
      }
    });

    set.playSequentially(star2Animation, star3Animation, star4Animation, star5Animation,
        starAnimatorSet);
    set.start();
  }

  @Override
  public void onStart() {
    super.onStart();
    float horizontalMargin = getResources().getDimension(R.dimen.s16);
    DisplayMetrics displayMetrics = new DisplayMetrics();
    getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
    // Width is the screen width minus an s16 margin on each side; the height is WRAP_CONTENT.
    getDialog().getWindow().setLayout((int) (displayMetrics.widthPixels - horizontalMargin * 2), ViewGroup.LayoutParams.WRAP_CONTENT);

    // Only touches outside the dialog are ignored; the back key can still cancel it.
    getDialog().setCanceledOnTouchOutside(false);
  }

  @Override
  public void onDismiss(DialogInterface dialogInterface) {
    super.onDismiss(dialogInterface);
    // The pending intro and both listeners that restart it are cleared, so the loop does not keep
    // running after dismissal.
    HandlerUtils.removeCallbacks(introRunnable);
    // This is null when the intro never ran, for example when the dialog is dismissed within the
    // first 500 ms.
    if (starAnimatorSet != null) {
      starAnimatorSet.removeAllListeners();
    }
    // star5Image is assigned only in onViewCreated, so it is null if the view was never created.
    if (star5Image != null) {
      star5Image.animate().setListener(null);
      star5Image.clearAnimation();
    }
  }

}
