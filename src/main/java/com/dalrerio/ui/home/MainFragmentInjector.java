/*
 * Sets MainFragment's package-visible viewModel field, which MainFragment needs before observing
 * categories.
 */
package com.dalrerio.ui.home;

import com.dalrerio.viewmodel.CategoryViewModel;

public final class MainFragmentInjector {

    public static void injectViewModel(MainFragment instance, CategoryViewModel viewModel) {
        instance.viewModel = viewModel;
    }


}
