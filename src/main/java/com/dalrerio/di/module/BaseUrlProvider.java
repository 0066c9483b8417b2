/*
 * Supplies the base URL string from NetworkModule on every get(), with no caching.
 */
package com.dalrerio.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class BaseUrlProvider implements Factory<String> {
  private final NetworkModule module;

  public BaseUrlProvider(NetworkModule module) {
    this.module = module;
  }

  /**
   * A null URL from the module throws NullPointerException with the message below.
   */
  @Override
  public String get() {
    return Preconditions.checkNotNull(
        module.provideBaseUrl(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static BaseUrlProvider create(NetworkModule module) {
    return new BaseUrlProvider(module);
  }
}
