/*
 * Builds ProfileVM objects for Dagger from providers of an ApiService, a MyDataBase and
 * SharedPreferences. get hands the stored providers to the static provideInstance, which resolves
 * each one and calls the constructor. create returns a factory around a set of providers, and
 * newProfileVM builds from values already in hand without touching providers.
 */
package com.mivodor.android.driver.ui.profile;

import android.content.SharedPreferences;

import com.mivodor.android.dilangolibrary.data.sources.local.MyDataBase;
import com.mivodor.android.dilangolibrary.data.sources.remote.ApiService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ProfileVM_Factory implements Factory<ProfileVM> {
  private final Provider<ApiService> apiServiceProvider;

  private final Provider<MyDataBase> myDataBaseProvider;

  private final Provider<SharedPreferences> sharedPrefProvider;

  public ProfileVM_Factory(
      Provider<ApiService> apiServiceProvider,
      Provider<MyDataBase> myDataBaseProvider,
      Provider<SharedPreferences> sharedPrefProvider) {
    this.apiServiceProvider = apiServiceProvider;
    this.myDataBaseProvider = myDataBaseProvider;
    this.sharedPrefProvider = sharedPrefProvider;
  }

  @Override
  public ProfileVM get() {
    // Each call resolves the providers once more, so instance sharing follows the providers'
    // bindings rather than this factory.
    return provideInstance(apiServiceProvider, myDataBaseProvider, sharedPrefProvider);
  }

  public static ProfileVM provideInstance(
      Provider<ApiService> apiServiceProvider,
      Provider<MyDataBase> myDataBaseProvider,
      Provider<SharedPreferences> sharedPrefProvider) {
    // Constructor order is API service, database, preferences; if any get call throws, the
    // exception propagates and nothing is constructed.
    return new ProfileVM(
        apiServiceProvider.get(), myDataBaseProvider.get(), sharedPrefProvider.get());
  }

  public static ProfileVM_Factory create(
      Provider<ApiService> apiServiceProvider,
      Provider<MyDataBase> myDataBaseProvider,
      Provider<SharedPreferences> sharedPrefProvider) {
    return new ProfileVM_Factory(apiServiceProvider, myDataBaseProvider, sharedPrefProvider);
  }

  /**
   * Uses dependencies the caller supplies directly, so no provider is consulted and each call
   * yields a new ProfileVM.
   */
  public static ProfileVM newProfileVM(
      ApiService apiService, MyDataBase myDataBase, SharedPreferences sharedPref) {
    return new ProfileVM(apiService, myDataBase, sharedPref);
  }
}
