/*
 * Shows the about screen: start() launches it from any Context, and onSetup styles the toolbar
 * with the about title, then hands the whole content area to an AboutFragment.
 */
package com.dalrerio.ui.business.setting.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalrerio.color.by.number.colorbynumber.paint.by.number.puzzle.game.pixel.art.design.R;
import com.dalrerio.common.base.BaseActivity;
import com.dalrerio.ui.business.setting.fragment.AboutFragment;

public class AboutActivity extends BaseActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, AboutActivity.class);
        context.startActivity(intent);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup root) {
        // No layout is inflated here; the visible content is the fragment shown in onSetup.
        return null;
    }

    @Override
    protected void onSetup(Bundle savedInstanceState) {
        super.onSetup(savedInstanceState);
        setupToolbar(R.drawable.bg_main_title_shape,R.string.common_btn_about);
        showFragment(AboutFragment.newInstance());
    }
}
