/*
 * Builds a CategoryRepository from RepositoryModule by first asking its two providers for a DAO
 * and an API service. Each get() makes a new repository. AppComponentImpl wraps this factory in
 * DoubleCheck, so only one is made per component.
 */
package com.dalrerio.di.module;

import com.dalrerio.data.db.dao.CategoryDao;
import com.dalrerio.data.network.api.CategoryApi;
import com.dalrerio.data.repository.CategoryRepository;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class CategoryRepositoryProvider implements Factory<CategoryRepository> {
  private final RepositoryModule module;

  private final Provider<CategoryDao> categoryDaoProvider;

  private final Provider<CategoryApi> categoryApiProvider;

  public CategoryRepositoryProvider(
      RepositoryModule module,
      Provider<CategoryDao> categoryDaoProvider,
      Provider<CategoryApi> categoryApiProvider) {
    this.module = module;
    this.categoryDaoProvider = categoryDaoProvider;
    this.categoryApiProvider = categoryApiProvider;
  }

  @Override
  public CategoryRepository get() {
    return Preconditions.checkNotNull(
        module.createCategoryRepository(categoryDaoProvider.get(), categoryApiProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static CategoryRepositoryProvider create(
      RepositoryModule module,
      Provider<CategoryDao> categoryDaoProvider,
      Provider<CategoryApi> categoryApiProvider) {
    return new CategoryRepositoryProvider(module, categoryDaoProvider, categoryApiProvider);
  }
}
