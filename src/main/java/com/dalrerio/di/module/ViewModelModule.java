/*
 * Creates the two view models scoped to the activity passed in, each through a factory that
 * supplies the Application and a repository.
 */
package com.dalrerio.di.module;

import android.app.Application;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;

import com.dalrerio.data.repository.CategoryRepository;
import com.dalrerio.data.repository.ImgListRepository;
import com.dalrerio.viewmodel.CategoryViewModel;
import com.dalrerio.viewmodel.ColorImageViewModel;

public class ViewModelModule {
    android.support.v4.app.FragmentActivity activity;

    public ViewModelModule(android.support.v4.app.FragmentActivity activity) {
        this.activity = activity;
    }

    public CategoryViewModel provideCategoryViewModel(final Context context, CategoryRepository categoryRepository) {
        // The factory ignores modelClass and always builds a CategoryViewModel.
        ViewModelProvider.Factory factory = new ViewModelProvider.Factory() {
            @Override
            public <T extends ViewModel> T create(Class<T> modelClass) {
                // Casts the context to Application, so the AppModule context must be an
                // Application or this throws ClassCastException.
                return (T) new CategoryViewModel((Application) context, categoryRepository);
            }
        };
        // The factory runs only if the activity's store holds no CategoryViewModel yet; otherwise
        // the stored one comes back and the passed repository is not used.
        return ViewModelProviders.of(activity, factory).get(CategoryViewModel.class);
    }

    public ColorImageViewModel provideColorImageViewModel(final Context context, ImgListRepository colorImageRepository) {
        ViewModelProvider.Factory factory = new ViewModelProvider.Factory() {
            @Override
            public <T extends ViewModel> T create(Class<T> modelClass) {
                return (T) new ColorImageViewModel((Application) context, colorImageRepository);
            }
        };
        return ViewModelProviders.of(activity, factory).get(ColorImageViewModel.class);
    }

}
