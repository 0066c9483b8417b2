/*
 * Exposes the Context stored in AppModule; every get() reads it again with no caching.
 */
package com.dalrerio.di.module;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ContextProvider implements Factory<Context> {
  private final AppModule module;

  public ContextProvider(AppModule module) {
    this.module = module;
  }

  @Override
  public Context get() {
    return Preconditions.checkNotNull(
        module.getContext(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ContextProvider create(AppModule module) {
    return new ContextProvider(module);
  }
}
