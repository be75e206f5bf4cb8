/*
 * Builds HomeVM objects from an ApiService, a MyDataBase and a SharedPreferences. Each dependency
 * has its own stored provider; get forwards all three to provideInstance, which fetches one value
 * from each in that order and calls the HomeVM constructor. newHomeVM does the same from ready
 * values, and create wraps providers into a new factory.
 */
package com.mivodor.android.driver.ui.home.mainhome;

import android.content.SharedPreferences;

import com.mivodor.android.dilangolibrary.data.sources.local.MyDataBase;
import com.mivodor.android.dilangolibrary.data.sources.remote.ApiService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class HomeVM_Factory implements Factory<HomeVM> {
  private final Provider<ApiService> apiServiceProvider;

  private final Provider<MyDataBase> myDataBaseProvider;

  private final Provider<SharedPreferences> sharedPrefProvider;

  public HomeVM_Factory(
      Provider<ApiService> apiServiceProvider,
      Provider<MyDataBase> myDataBaseProvider,
      Provider<SharedPreferences> sharedPrefProvider) {
    this.apiServiceProvider = apiServiceProvider;
    this.myDataBaseProvider = myDataBaseProvider;
    this.sharedPrefProvider = sharedPrefProvider;
  }

  @Override
  public HomeVM get() {
    return provideInstance(apiServiceProvider, myDataBaseProvider, sharedPrefProvider);
  }

  public static HomeVM provideInstance(
      Provider<ApiService> apiServiceProvider,
      Provider<MyDataBase> myDataBaseProvider,
      Provider<SharedPreferences> sharedPrefProvider) {
    // Providers are read anew for every HomeVM, so a provider that builds on demand gives each
    // HomeVM its own instance of that dependency.
    return new HomeVM(apiServiceProvider.get(), myDataBaseProvider.get(), sharedPrefProvider.get());
  }

  public static HomeVM_Factory create(
      Provider<ApiService> apiServiceProvider,
      Provider<MyDataBase> myDataBaseProvider,
      Provider<SharedPreferences> sharedPrefProvider) {
    return new HomeVM_Factory(apiServiceProvider, myDataBaseProvider, sharedPrefProvider);
  }

  public static HomeVM newHomeVM(
      ApiService apiService, MyDataBase myDataBase, SharedPreferences sharedPref) {
    return new HomeVM(apiService, myDataBase, sharedPref);
  }
}
