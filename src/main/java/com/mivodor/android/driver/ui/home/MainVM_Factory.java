/*
 * Creates MainVM objects from an ApiService, a MyDataBase and a SharedPreferences. The three
 * providers are stored at construction; get passes them to provideInstance, which reads them in
 * that order and builds a new MainVM. newMainVM builds from values already in hand, and create is
 * the static way to obtain a factory from providers.
 */
package com.mivodor.android.driver.ui.home;

import android.content.SharedPreferences;

import com.mivodor.android.dilangolibrary.data.sources.local.MyDataBase;
import com.mivodor.android.dilangolibrary.data.sources.remote.ApiService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MainVM_Factory implements Factory<MainVM> {
  private final Provider<ApiService> apiServiceProvider;

  private final Provider<MyDataBase> myDataBaseProvider;

  private final Provider<SharedPreferences> sharedPrefProvider;

  public MainVM_Factory(
      Provider<ApiService> apiServiceProvider,
      Provider<MyDataBase> myDataBaseProvider,
      Provider<SharedPreferences> sharedPrefProvider) {
    this.apiServiceProvider = apiServiceProvider;
    this.myDataBaseProvider = myDataBaseProvider;
    this.sharedPrefProvider = sharedPrefProvider;
  }

  @Override
  public MainVM get() {
    // Nothing is cached, so each call returns a separate MainVM, and any sharing between screens
    // has to come from whatever wraps this factory.
    return provideInstance(apiServiceProvider, myDataBaseProvider, sharedPrefProvider);
  }

  public static MainVM provideInstance(
      Provider<ApiService> apiServiceProvider,
      Provider<MyDataBase> myDataBaseProvider,
      Provider<SharedPreferences> sharedPrefProvider) {
    return new MainVM(apiServiceProvider.get(), myDataBaseProvider.get(), sharedPrefProvider.get());
  }

  public static MainVM_Factory create(
      Provider<ApiService> apiServiceProvider,
      Provider<MyDataBase> myDataBaseProvider,
      Provider<SharedPreferences> sharedPrefProvider) {
    return new MainVM_Factory(apiServiceProvider, myDataBaseProvider, sharedPrefProvider);
  }

  public static MainVM newMainVM(
      ApiService apiService, MyDataBase myDataBase, SharedPreferences sharedPref) {
    return new MainVM(apiService, myDataBase, sharedPref);
  }
}
