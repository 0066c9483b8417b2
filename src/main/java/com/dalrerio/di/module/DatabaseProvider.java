/*
 * Gets the AppDatabase from DatabaseModule, passing the context from contextProvider. The
 * component wraps this factory in DoubleCheck, so the module is asked once per component.
 */
package com.dalrerio.di.module;

import android.content.Context;

import com.dalrerio.data.db.AppDatabase;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class DatabaseProvider implements Factory<AppDatabase> {
  private final DatabaseModule module;

  private final Provider<Context> contextProvider;

  public DatabaseProvider(DatabaseModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public AppDatabase get() {
    return Preconditions.checkNotNull(
        module.provideDatabase(contextProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static DatabaseProvider create(
      DatabaseModule module, Provider<Context> contextProvider) {
    return new DatabaseProvider(module, contextProvider);
  }
}
