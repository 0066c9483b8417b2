/*
 * Hosts the remove-ads purchase screen: onSetup shows a RemoveAdFragment and logs a "show" event
 * for it, and results delivered to the activity are passed on to that same fragment.
 */
package com.dalrerio.ui.business.setting.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalrerio.common.analyze.AnalyzeEvent;
import com.dalrerio.common.base.BaseActivity;
import com.dalrerio.ui.business.setting.fragment.RemoveAdFragment;

public class RemoveAdsActivity extends BaseActivity {
    /**
     * Kept so onActivityResult can reach the fragment; it is only assigned in onSetup, which is
     * why the forwarding checks for null.
     */
    private RemoveAdFragment removeAdFragment;

    public static void start(Context context) {
        Intent intent = new Intent(context, RemoveAdsActivity.class);
        context.startActivity(intent);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup root) {
        return null;
    }

    @Override
    protected void onSetup(Bundle savedInstanceState) {
        super.onSetup(savedInstanceState);
        removeAdFragment = RemoveAdFragment.newInstance();
        showFragment(removeAdFragment);

        // Sent on every onSetup call.
        AnalyzeEvent.sendUIEvent("scr_remove_ads", "show");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (removeAdFragment != null) {
            removeAdFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
