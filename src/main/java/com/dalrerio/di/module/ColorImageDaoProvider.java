/*
 * Fetches the ImgDao from DatabaseModule using the database from databaseProvider; nothing is
 * cached here.
 */
package com.dalrerio.di.module;

import com.dalrerio.data.db.AppDatabase;
import com.dalrerio.data.db.dao.ImgDao;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ColorImageDaoProvider implements Factory<ImgDao> {
  private final DatabaseModule module;

  private final Provider<AppDatabase> databaseProvider;

  public ColorImageDaoProvider(
      DatabaseModule module, Provider<AppDatabase> databaseProvider) {
    this.module = module;
    this.databaseProvider = databaseProvider;
  }

  @Override
  public ImgDao get() {
    return Preconditions.checkNotNull(
        module.provideColorImageDao(databaseProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ColorImageDaoProvider create(
      DatabaseModule module, Provider<AppDatabase> databaseProvider) {
    return new ColorImageDaoProvider(module, databaseProvider);
  }
}
