/*
 * Supplies ApiService by calling MainModule.provideNetwork each time get runs. A null result is
 * rejected with a NullPointerException. Any single-instance behaviour comes from the DoubleCheck
 * wrapper that DaggerMyComponent puts around this factory, not from the factory itself.
 */
package com.mivodor.android.dilangolibrary.di;

import com.mivodor.android.dilangolibrary.data.sources.remote.ApiService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class MainModule_ProvideNetworkFactory implements Factory<ApiService> {
  private final MainModule module;

  public MainModule_ProvideNetworkFactory(MainModule module) {
    this.module = module;
  }

  @Override
  public ApiService get() {
    return provideInstance(module);
  }

  public static ApiService provideInstance(MainModule module) {
    return proxyProvideNetwork(module);
  }

  public static MainModule_ProvideNetworkFactory create(MainModule module) {
    return new MainModule_ProvideNetworkFactory(module);
  }

  public static ApiService proxyProvideNetwork(MainModule instance) {
    return Preconditions.checkNotNull(instance.provideNetwork(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
