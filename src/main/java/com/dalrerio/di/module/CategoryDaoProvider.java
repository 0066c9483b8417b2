/*
 * Fetches the category DAO from DatabaseModule, using the database from databaseProvider. There is
 * no caching here; each get() calls the module again.
 */
package com.dalrerio.di.module;

import com.dalrerio.data.db.AppDatabase;
import com.dalrerio.data.db.dao.CategoryDao;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class CategoryDaoProvider implements Factory<CategoryDao> {
  private final DatabaseModule module;

  private final Provider<AppDatabase> databaseProvider;

  public CategoryDaoProvider(
      DatabaseModule module, Provider<AppDatabase> databaseProvider) {
    this.module = module;
    this.databaseProvider = databaseProvider;
  }

  @Override
  public CategoryDao get() {
    return Preconditions.checkNotNull(
        module.provideCategoryDao(databaseProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static CategoryDaoProvider create(
      DatabaseModule module, Provider<AppDatabase> databaseProvider) {
    return new CategoryDaoProvider(module, databaseProvider);
  }
}
