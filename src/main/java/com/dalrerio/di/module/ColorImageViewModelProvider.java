/*
 * Builds the color-image view model by passing the context and the shared ImgListRepository to
 * ViewModelModule, which may hand back an instance the activity already holds. AppComponentImpl
 * caches the result once per ViewInjectorImpl.
 */
package com.dalrerio.di.module;

import android.content.Context;

import com.dalrerio.data.repository.ImgListRepository;
import com.dalrerio.viewmodel.ColorImageViewModel;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ColorImageViewModelProvider implements Factory<ColorImageViewModel> {
  private final ViewModelModule module;

  private final Provider<Context> contextProvider;

  private final Provider<ImgListRepository> colorImageRepositoryProvider;

  public ColorImageViewModelProvider(
      ViewModelModule module,
      Provider<Context> contextProvider,
      Provider<ImgListRepository> colorImageRepositoryProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.colorImageRepositoryProvider = colorImageRepositoryProvider;
  }

  @Override
  public ColorImageViewModel get() {
    return Preconditions.checkNotNull(
        module.provideColorImageViewModel(contextProvider.get(), colorImageRepositoryProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ColorImageViewModelProvider create(
      ViewModelModule module,
      Provider<Context> contextProvider,
      Provider<ImgListRepository> colorImageRepositoryProvider) {
    return new ColorImageViewModelProvider(module, contextProvider, colorImageRepositoryProvider);
  }
}
