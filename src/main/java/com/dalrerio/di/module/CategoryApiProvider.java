/*
 * Creates the category API service from NetworkModule and the Retrofit supplied by
 * retrofitProvider. It is not cached, so each get() asks the module again.
 */
package com.dalrerio.di.module;

import com.dalrerio.data.network.api.CategoryApi;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import retrofit2.Retrofit;

public final class CategoryApiProvider implements Factory<CategoryApi> {
  private final NetworkModule module;

  private final Provider<Retrofit> retrofitProvider;

  public CategoryApiProvider(NetworkModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public CategoryApi get() {
    return Preconditions.checkNotNull(
        module.provideCategoryApi(retrofitProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static CategoryApiProvider create(NetworkModule module, Provider<Retrofit> retrofitProvider) {
    return new CategoryApiProvider(module, retrofitProvider);
  }
}
