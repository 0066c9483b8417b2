/*
 * Builds the category view model by handing ViewModelModule the context and the shared repository.
 * The module may return an instance already stored for the activity instead of a new one.
 * AppComponentImpl caches this factory's result once per ViewInjectorImpl.
 */
package com.dalrerio.di.module;

import android.content.Context;

import com.dalrerio.data.repository.CategoryRepository;
import com.dalrerio.viewmodel.CategoryViewModel;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class CategoryViewModelProvider implements Factory<CategoryViewModel> {
  private final ViewModelModule module;

  private final Provider<Context> contextProvider;

  private final Provider<CategoryRepository> categoryRepositoryProvider;

  public CategoryViewModelProvider(
      ViewModelModule module,
      Provider<Context> contextProvider,
      Provider<CategoryRepository> categoryRepositoryProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.categoryRepositoryProvider = categoryRepositoryProvider;
  }

  @Override
  public CategoryViewModel get() {
    return Preconditions.checkNotNull(
        module.provideCategoryViewModel(contextProvider.get(), categoryRepositoryProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static CategoryViewModelProvider create(
      ViewModelModule module,
      Provider<Context> contextProvider,
      Provider<CategoryRepository> categoryRepositoryProvider) {
    return new CategoryViewModelProvider(module, contextProvider, categoryRepositoryProvider);
  }
}
