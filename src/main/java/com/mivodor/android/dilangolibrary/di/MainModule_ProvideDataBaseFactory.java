/*
 * Supplies MyDataBase from a MainModule. get goes through provideInstance to proxyProvideDataBase,
 * which calls module.provideDataBase again on every call without caching. A null return is turned
 * into a NullPointerException with the given message, so this factory never hands out null.
 */
package com.mivodor.android.dilangolibrary.di;

import com.mivodor.android.dilangolibrary.data.sources.local.MyDataBase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class MainModule_ProvideDataBaseFactory implements Factory<MyDataBase> {
  private final MainModule module;

  public MainModule_ProvideDataBaseFactory(MainModule module) {
    this.module = module;
  }

  @Override
  public MyDataBase get() {
    return provideInstance(module);
  }

  public static MyDataBase provideInstance(MainModule module) {
    return proxyProvideDataBase(module);
  }

  public static MainModule_ProvideDataBaseFactory create(MainModule module) {
    return new MainModule_ProvideDataBaseFactory(module);
  }

  public static MyDataBase proxyProvideDataBase(MainModule instance) {
    return Preconditions.checkNotNull(instance.provideDataBase(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
