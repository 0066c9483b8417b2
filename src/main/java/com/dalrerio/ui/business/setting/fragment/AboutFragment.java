/*
 * Shows the About screen with the app version and two links. Each link opens PolicyActivity with
 * its own mode value, 1 for terms and 2 for the privacy policy. Views are bound in onViewCreated
 * after the layout is inflated.
 */
package com.dalrerio.ui.business.setting.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrerio.color.by.number.colorbynumber.paint.by.number.puzzle.game.pixel.art.design.R;
import com.dalrerio.common.base.BaseEventFragment;
import com.dalrerio.library.base.AppInfo;
import com.dalrerio.ui.business.setting.activity.PolicyActivity;

public class AboutFragment extends BaseEventFragment {

    private TextView termsText;
    private TextView policyText;
    private TextView versionText;

    public static AboutFragment newInstance() {
        return new AboutFragment();
    }

    /**
     * The integer tells PolicyActivity which document to show. Terms pass 1, and the policy
     * handler below passes 2.
     */
    private void onTermsClick(View view) {
        PolicyActivity.start(getContext(), 1);
    }

    private void onPolicyClick(View view) {
        PolicyActivity.start(getContext(), 2);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_about, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // findViewById throws a NullPointerException on the next line if the layout lacks this ID.
        versionText = view.findViewById(R.id.txt_version);
        // The version name gets a "v" prefix, e.g. "1.2.0" becomes "v1.2.0".
        versionText.setText("v" + AppInfo.getVersionName());
        policyText = view.findViewById(R.id.txt_policy);
        policyText.setOnClickListener(view1 -> onPolicyClick(view1));
        termsText = view.findViewById(R.id.txt_term_of_use);
        termsText.setOnClickListener(view1 -> onTermsClick(view1));
    }
}
