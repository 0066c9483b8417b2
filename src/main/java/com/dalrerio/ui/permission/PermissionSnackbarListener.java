/*
 * A Dexter single-permission listener built only through its Builder. On denial, it shows a
 * Snackbar with the message on the anchor view, an optional action and an optional callback. On
 * grant, it passes the response to an optional GrantedCallback. When an action is set through
 * setActionText, it opens the app's system settings page with PermissionGuideActivity above it and
 * logs an analytics event.
 */
package com.dalrerio.ui.permission;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.Snackbar;
import android.view.View;

import com.dalrerio.common.analyze.AnalyzeEvent;
import com.dalrerio.permission.PermissionGuideActivity;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.single.BasePermissionListener;

/** Specific permission listener implementation for Snackbar requests */
public class PermissionSnackbarListener extends BasePermissionListener {

  private final View anchorView;
  private final String message;
  private final String actionText;
  private final View.OnClickListener actionListener;
  private final Snackbar.Callback callback;
  /**
   * Passed straight to Snackbar.make, where 0 is Snackbar.LENGTH_LONG.
   */
  private final int duration;
  private final GrantedCallback grantedCallback;

  /**
   * Allows configuring and creating a Snackbar permission listener
   *
   * <p>By default, not calling any of these methods behaves as: duration 0,
   * no additional callback after permission has been denied
   */
  public static class Builder {

    /**
     * The builder has no setter for this field, so every built listener uses 0 (LENGTH_LONG).
     */
    private int duration = 0;
    private Snackbar.Callback callback;
    private String actionText;
    private View.OnClickListener actionListener;
    private final View anchorView;
    private final String message;
    private GrantedCallback grantedCallback;

    private Builder(View anchorView, String message) {
      this.anchorView = anchorView;
      this.message = message;
    }

    /**
     * Resolves the resource through the anchor view's context, then uses the String overload.
     */
    public static Builder create(View anchorView, int messageRes) {
      Context context = anchorView.getContext();
      return create(anchorView, context.getString(messageRes));
    }

    public static Builder create(View anchorView, String message) {
      return new Builder(anchorView, message);
    }

    /**
     * Goes through setActionText so the click listener is created along with the text.
     */
    public Builder setActionTextRes(int actionTextRes) {
      Context context = anchorView.getContext();
      return setActionText(context.getString(actionTextRes));
    }
    public Builder setCallback(Snackbar.Callback callback) {
      this.callback = callback;
      return this;
    }
    public Builder setGrantedCallback(GrantedCallback callback){
      this.grantedCallback = callback;
      return this;
    }

    /**
     * Setting the text also installs the listener, so the text and the listener are always set
     * together. The settings screen starts first and the guide second, which puts the guide on
     * top, and the guide is given the denial message.
     */
    public Builder setActionText(String actionText) {
      this.actionText = actionText;
      // Action opens the app's system settings page, with the guide lying over it
      this.actionListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          Context context = anchorView.getContext();
          Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
          Uri uri = Uri.parse("package:" + context.getPackageName());
          intent.setData(uri);
          intent.addCategory("android.intent.category.DEFAULT");
          intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          context.startActivity(intent);
          context.startActivity(new Intent(context, PermissionGuideActivity.class)
              .putExtra("describe", message).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
          AnalyzeEvent.sendUIEvent("dlg_save_priority_get", "click_setting");
        }
      };

      return this;
    }

    public PermissionSnackbarListener build() {
      return new PermissionSnackbarListener(anchorView, message, actionText, actionListener,
          callback, duration,grantedCallback);
    }
  }

  private PermissionSnackbarListener(View anchorView, String message, String actionText,
      View.OnClickListener actionListener, Snackbar.Callback callback, int duration,GrantedCallback grantedCallback) {
    this.anchorView = anchorView;
    this.message = message;
    this.actionText = actionText;
    this.actionListener = actionListener;
    this.callback = callback;
    this.duration = duration;
    this.grantedCallback = grantedCallback;
  }

  /**
   * A new Snackbar is made on each denial. The action is attached only when both the text and the
   * listener are set.
   */
  @Override public void onPermissionDenied(PermissionDeniedResponse response) {
    super.onPermissionDenied(response);
    Snackbar snackbar = Snackbar.make(anchorView, message, duration);

    if (actionText != null && actionListener != null) {
      snackbar.setAction(actionText, actionListener);
    }

    if (callback != null) {
      snackbar.addCallback(callback);
    }

    snackbar.show();
  }

  /**
   * The response is passed on only when a GrantedCallback was given to the builder.
   */
  @Override public void onPermissionGranted(PermissionGrantedResponse response) {
    super.onPermissionGranted(response);
    if(grantedCallback!=null) {grantedCallback.onGranted(response);}
  }
  public interface GrantedCallback{
    void onGranted(PermissionGrantedResponse response);
  }
}
