/*
 * Builds the Retrofit instance from NetworkModule using the base URL and client from its two
 * providers. The component wraps it in DoubleCheck, so both API providers share the single
 * Retrofit it makes.
 */
package com.dalrerio.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

public final class RetrofitProvider implements Factory<Retrofit> {
  private final NetworkModule module;

  private final Provider<String> baseUrlProvider;

  private final Provider<OkHttpClient> clientProvider;

  public RetrofitProvider(
      NetworkModule module, Provider<String> baseUrlProvider, Provider<OkHttpClient> clientProvider) {
    this.module = module;
    this.baseUrlProvider = baseUrlProvider;
    this.clientProvider = clientProvider;
  }

  @Override
  public Retrofit get() {
    return Preconditions.checkNotNull(
        module.provideRetrofit(baseUrlProvider.get(), clientProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static RetrofitProvider create(
      NetworkModule module, Provider<String> baseUrlProvider, Provider<OkHttpClient> clientProvider) {
    return new RetrofitProvider(module, baseUrlProvider, clientProvider);
  }
}
