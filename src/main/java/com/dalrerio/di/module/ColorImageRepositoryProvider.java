/*
 * Builds an ImgListRepository from RepositoryModule out of an ImgDao and a ColorImageApi taken
 * from its two providers. Each get() builds a new repository. AppComponentImpl wraps this factory
 * in DoubleCheck, so one instance serves the whole component.
 */
package com.dalrerio.di.module;

import com.dalrerio.data.db.dao.ImgDao;
import com.dalrerio.data.network.api.ColorImageApi;
import com.dalrerio.data.repository.ImgListRepository;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ColorImageRepositoryProvider implements Factory<ImgListRepository> {
  private final RepositoryModule module;

  private final Provider<ImgDao> colorImageDaoProvider;

  private final Provider<ColorImageApi> colorImageApiProvider;

  public ColorImageRepositoryProvider(
      RepositoryModule module,
      Provider<ImgDao> colorImageDaoProvider,
      Provider<ColorImageApi> colorImageApiProvider) {
    this.module = module;
    this.colorImageDaoProvider = colorImageDaoProvider;
    this.colorImageApiProvider = colorImageApiProvider;
  }

  @Override
  public ImgListRepository get() {
    return Preconditions.checkNotNull(
        module.createColorImageRepository(colorImageDaoProvider.get(), colorImageApiProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ColorImageRepositoryProvider create(
      RepositoryModule module,
      Provider<ImgDao> colorImageDaoProvider,
      Provider<ColorImageApi> colorImageApiProvider) {
    return new ColorImageRepositoryProvider(
        module, colorImageDaoProvider, colorImageApiProvider);
  }
}
