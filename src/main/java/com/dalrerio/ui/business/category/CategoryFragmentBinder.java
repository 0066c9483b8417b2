/*
 * Assigns a view model to the package-private viewModel field of a CategoryImageFragment, which is
 * why it shares that package.
 */
package com.dalrerio.ui.business.category;

import com.dalrerio.viewmodel.ColorImageViewModel;

public final class CategoryFragmentBinder {
    public static void bindViewModel(CategoryImageFragment fragment, ColorImageViewModel viewModel) {
        fragment.viewModel = viewModel;
    }
}
