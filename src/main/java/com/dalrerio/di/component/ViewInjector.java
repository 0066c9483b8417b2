/*
 * Pushes view models into the two fragment types, using the activity held by its ViewModelModule.
 */
package com.dalrerio.di.component;

import com.dalrerio.ui.business.category.CategoryImageFragment;
import com.dalrerio.ui.home.MainFragment;

public interface ViewInjector {

    void injectCategoryScreen(MainFragment categoryFragment);

    void injectCategoryFragment(CategoryImageFragment colorImageFragment);
}
