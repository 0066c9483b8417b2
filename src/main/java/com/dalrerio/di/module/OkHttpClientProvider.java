/*
 * Produces the OkHttpClient from NetworkModule, handing it the context and the interceptor array
 * from the other two providers. Nothing is cached here. In the component this factory is reached
 * only through the cached retrofitProvider, so it runs once per component.
 */
package com.dalrerio.di.module;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

public final class OkHttpClientProvider implements Factory<OkHttpClient> {
  private final NetworkModule module;

  private final Provider<Context> contextProvider;

  private final Provider<Interceptor[]> interceptorsProvider;

  public OkHttpClientProvider(
      NetworkModule module,
      Provider<Context> contextProvider,
      Provider<Interceptor[]> interceptorsProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.interceptorsProvider = interceptorsProvider;
  }

  @Override
  public OkHttpClient get() {
    return Preconditions.checkNotNull(
        module.provideOkHttpClient(contextProvider.get(), interceptorsProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static OkHttpClientProvider create(
      NetworkModule module,
      Provider<Context> contextProvider,
      Provider<Interceptor[]> interceptorsProvider) {
    return new OkHttpClientProvider(module, contextProvider, interceptorsProvider);
  }
}
