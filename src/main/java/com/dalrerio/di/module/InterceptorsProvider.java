/*
 * Supplies the interceptor array from NetworkModule, given the context from contextProvider. It is
 * not cached, so each get() asks the module again.
 */
package com.dalrerio.di.module;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import okhttp3.Interceptor;

public final class InterceptorsProvider implements Factory<Interceptor[]> {
  private final NetworkModule module;

  private final Provider<Context> contextProvider;

  public InterceptorsProvider(NetworkModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public Interceptor[] get() {
    return Preconditions.checkNotNull(
        module.provideInterceptors(contextProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static InterceptorsProvider create(
      NetworkModule module, Provider<Context> contextProvider) {
    return new InterceptorsProvider(module, contextProvider);
  }
}
