/*
 * Supplies SharedPreferences by passing get through provideInstance to proxyProvideSharePref,
 * which calls module.provideSharePref anew each time. Preconditions.checkNotNull throws a
 * NullPointerException with the given message if the module returns null. create is the static
 * entry point used when the component is built.
 */
package com.mivodor.android.dilangolibrary.di;

import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class MainModule_ProvideSharePrefFactory implements Factory<SharedPreferences> {
  private final MainModule module;

  public MainModule_ProvideSharePrefFactory(MainModule module) {
    this.module = module;
  }

  @Override
  public SharedPreferences get() {
    return provideInstance(module);
  }

  public static SharedPreferences provideInstance(MainModule module) {
    return proxyProvideSharePref(module);
  }

  public static MainModule_ProvideSharePrefFactory create(MainModule module) {
    return new MainModule_ProvideSharePrefFactory(module);
  }

  public static SharedPreferences proxyProvideSharePref(MainModule instance) {
    return Preconditions.checkNotNull(instance.provideSharePref(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
