/*
 * Settings screen: onSetup sets the toolbar background and settings title, then shows a
 * SettingFragment as the page content; createContentView inflates nothing, so the fragment is the
 * only content added here.
 */
package com.dalrerio.ui.business.setting.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalrerio.color.by.number.colorbynumber.paint.by.number.puzzle.game.pixel.art.design.R;
import com.dalrerio.common.base.BaseActivity;
import com.dalrerio.ui.business.setting.fragment.SettingFragment;

public class SettingActivity extends BaseActivity {

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup root) {
        return null;
    }

    @Override
    protected void onSetup(Bundle savedInstanceState) {
        super.onSetup(savedInstanceState);
        setupToolbar(R.drawable.bg_main_title_shape,R.string.common_btn_settings);

        showFragment(SettingFragment.newInstance());
    }
}
