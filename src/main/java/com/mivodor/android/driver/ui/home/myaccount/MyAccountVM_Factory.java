/*
 * Builds MyAccountVM objects for Dagger from three providers: an ApiService, a MyDataBase and
 * SharedPreferences. get delegates to the static provideInstance, which takes one value from each
 * provider and hands them to the constructor. create wraps a set of providers in a new factory,
 * and newMyAccountVM skips providers entirely and builds from values the caller already holds.
 */
package com.mivodor.android.driver.ui.home.myaccount;

import android.content.SharedPreferences;

import com.mivodor.android.dilangolibrary.data.sources.local.MyDataBase;
import com.mivodor.android.dilangolibrary.data.sources.remote.ApiService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MyAccountVM_Factory implements Factory<MyAccountVM> {
  private final Provider<ApiService> apiServiceProvider;

  private final Provider<MyDataBase> myDataBaseProvider;

  private final Provider<SharedPreferences> sharedPrefProvider;

  public MyAccountVM_Factory(
      Provider<ApiService> apiServiceProvider,
      Provider<MyDataBase> myDataBaseProvider,
      Provider<SharedPreferences> sharedPrefProvider) {
    this.apiServiceProvider = apiServiceProvider;
    this.myDataBaseProvider = myDataBaseProvider;
    this.sharedPrefProvider = sharedPrefProvider;
  }

  @Override
  public MyAccountVM get() {
    // Every call resolves all three providers afresh, so the returned object is only as shared as
    // those providers make it.
    return provideInstance(apiServiceProvider, myDataBaseProvider, sharedPrefProvider);
  }

  public static MyAccountVM provideInstance(
      Provider<ApiService> apiServiceProvider,
      Provider<MyDataBase> myDataBaseProvider,
      Provider<SharedPreferences> sharedPrefProvider) {
    // Arguments go in constructor order: API service first, then database, then preferences; if a
    // provider throws, no view model is built.
    return new MyAccountVM(
        apiServiceProvider.get(), myDataBaseProvider.get(), sharedPrefProvider.get());
  }

  public static MyAccountVM_Factory create(
      Provider<ApiService> apiServiceProvider,
      Provider<MyDataBase> myDataBaseProvider,
      Provider<SharedPreferences> sharedPrefProvider) {
    return new MyAccountVM_Factory(apiServiceProvider, myDataBaseProvider, sharedPrefProvider);
  }

  /**
   * Takes already resolved dependencies, so no Provider lookup happens and each call builds a new
   * MyAccountVM.
   */
  public static MyAccountVM newMyAccountVM(
      ApiService apiService, MyDataBase myDataBase, SharedPreferences sharedPref) {
    return new MyAccountVM(apiService, myDataBase, sharedPref);
  }
}
