/*
 * Shows the consent screen, where links in the title open the policy pages. Accept stores consent
 * and opens the main screen, while back stores a refusal and closes. Both paths save the user
 * state through GdprUtils and set the analytics flag before finishing.
 */
package com.dalrerio.ui.business.gdpr;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrerio.color.by.number.colorbynumber.paint.by.number.puzzle.game.pixel.art.design.R;
import com.dalrerio.common.analyze.AnalyzeEvent;
import com.dalrerio.common.base.BaseActivity;
import com.dalrerio.ui.activity.MainActivity;

public class GdprActivity extends BaseActivity {

    private void onAcceptClick(View view) {
        acceptGdpr();
    }

    private void onTermsClick(View view) {
        openTermsPolicy();
    }

    private void onPrivacyClick(View view) {
        openPrivacyPolicy();
    }

    private void openTermsPolicy() {
        GdprUtils.openTermsPolicy(this);
    }

    private void openPrivacyPolicy() {
        GdprUtils.openPrivacyPolicy(this);
    }

    private void acceptGdpr() {
        // Marks the guide shown, saves state 1, enables analytics and sends the event, then opens
        // MainActivity and finishes so that back does not return here.
        GdprUtils.markGuideShown();
        GdprUtils.saveUserState(1);
        GdprUtils.setAnalyticsEnabled(true);
        AnalyzeEvent.sendUIEvent("scr_gdpr", "click_accept");
        MainActivity.start(this);
        finish();
    }

    private void declineGdpr() {
        // Saves state 0 and disables analytics but leaves the guide unmarked, then finishes
        // without opening MainActivity.
        GdprUtils.setAnalyticsEnabled(false);
        GdprUtils.saveUserState(0);
        finish();
    }

    @Override
    public View createContentView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        // Passing viewGroup as the root attaches the inflated layout to it, and inflate then
        // returns that root.
        return layoutInflater.inflate(R.layout.activity_gdpr, viewGroup);
    }

    @Override
    protected void onSetup(Bundle savedInstanceState) {
        super.onSetup(savedInstanceState);
        TextView tvTitle = findViewById(R.id.tv_title);
        View bvAccept = findViewById(R.id.cv_accept);
        tvTitle.setText(GdprTextBuilder.buildTitleText(this, this::onPrivacyClick, this::onTermsClick));
        // LinkMovementMethod lets the ClickableSpans in the title receive taps.
        tvTitle.setMovementMethod(LinkMovementMethod.getInstance());
        bvAccept.setOnClickListener(this::onAcceptClick);
        AnalyzeEvent.sendUIEvent("scr_gdpr", "show");
    }

    @Override
    public void onBackPressed() {
        // Back counts as declining, replacing the default close.
        declineGdpr();
    }
}
