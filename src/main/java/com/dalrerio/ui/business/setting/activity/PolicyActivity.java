/*
 * Shows one of two policy pages in a WebView, chosen by the integer extra "policy_type" that
 * start() puts on the intent. onSetup reads that code once and uses it twice, first for the
 * toolbar title and then for the page URL, so codes 1 and 2 must stay in step across both
 * switches. The activity forwards its pause, resume and destroy callbacks to the same WebView.
 */
package com.dalrerio.ui.business.setting.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalrerio.color.by.number.colorbynumber.paint.by.number.puzzle.game.pixel.art.design.R;
import com.dalrerio.common.base.BaseActivity;

public class PolicyActivity extends BaseActivity {
    private WebView webView;

    public static void start(Context context, int type) {
        Intent intent = new Intent(context, PolicyActivity.class);
        intent.putExtra("policy_type", type);
        context.startActivity(intent);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup root) {
        return inflater.inflate(R.layout.activity_policy, root);
    }

    @Override
    protected void onSetup(Bundle savedInstanceState) {
        super.onSetup(savedInstanceState);
        if (getIntent() == null) {
            finish();
            return;
        }
        // 1 = terms of use, 2 = privacy policy
        int type = getIntent().getIntExtra("policy_type", 0);
        switch (type) {
            case 1:
                setupToolbar(R.drawable.bg_main_title_shape,R.string.common_btn_term_of_user);
                break;
            case 2:
                setupToolbar(R.drawable.bg_main_title_shape,R.string.common_btn_privacy_policy);
                break;
        }

        webView = findViewById(R.id.web_policy);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        // Shows a cached copy whenever one exists, even a stale one, and goes to the network only
        // when nothing is cached.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDefaultTextEncodingName("utf-8");

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link into this same view and returning true keeps navigation inside
                // the screen instead of passing the link to another app.
                view.loadUrl(url);
                return true;
            }
        });
        switch (type) {
            case 1:
                webView.loadUrl("https://app.example/term-use-policy.html");
                break;
            case 2:
                webView.loadUrl("https://app.example/private-policy.html");
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the WebView once the activity goes away; it must not be used after this.
        webView.destroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
    }
}
