/*
 * Creates the color-image API service from NetworkModule and the Retrofit from retrofitProvider,
 * asking the module anew on each get().
 */
package com.dalrerio.di.module;

import com.dalrerio.data.network.api.ColorImageApi;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import retrofit2.Retrofit;

public final class ColorImageApiProvider implements Factory<ColorImageApi> {
  private final NetworkModule module;

  private final Provider<Retrofit> retrofitProvider;

  public ColorImageApiProvider(NetworkModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public ColorImageApi get() {
    return Preconditions.checkNotNull(
        module.provideColorImageApi(retrofitProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ColorImageApiProvider create(
      NetworkModule module, Provider<Retrofit> retrofitProvider) {
    return new ColorImageApiProvider(module, retrofitProvider);
  }
}
