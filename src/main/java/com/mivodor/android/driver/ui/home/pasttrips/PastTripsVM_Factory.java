/*
 * Builds PastTripsVM objects for Dagger from providers of an ApiService, a MyDataBase and
 * SharedPreferences. get forwards to the static provideInstance, which pulls one value from each
 * provider and passes them to the constructor. create produces a factory holding the three
 * providers, while newPastTripsVM constructs directly from ready values with no provider involved.
 */
package com.mivodor.android.driver.ui.home.pasttrips;

import android.content.SharedPreferences;

import com.mivodor.android.dilangolibrary.data.sources.local.MyDataBase;
import com.mivodor.android.dilangolibrary.data.sources.remote.ApiService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PastTripsVM_Factory implements Factory<PastTripsVM> {
  private final Provider<ApiService> apiServiceProvider;

  private final Provider<MyDataBase> myDataBaseProvider;

  private final Provider<SharedPreferences> sharedPrefProvider;

  public PastTripsVM_Factory(
      Provider<ApiService> apiServiceProvider,
      Provider<MyDataBase> myDataBaseProvider,
      Provider<SharedPreferences> sharedPrefProvider) {
    this.apiServiceProvider = apiServiceProvider;
    this.myDataBaseProvider = myDataBaseProvider;
    this.sharedPrefProvider = sharedPrefProvider;
  }

  @Override
  public PastTripsVM get() {
    // All three providers are asked again on each call, so any reuse of the dependencies comes
    // from the providers themselves.
    return provideInstance(apiServiceProvider, myDataBaseProvider, sharedPrefProvider);
  }

  public static PastTripsVM provideInstance(
      Provider<ApiService> apiServiceProvider,
      Provider<MyDataBase> myDataBaseProvider,
      Provider<SharedPreferences> sharedPrefProvider) {
    // Order matches the PastTripsVM constructor: API service, database, preferences; an exception
    // from any provider stops construction.
    return new PastTripsVM(
        apiServiceProvider.get(), myDataBaseProvider.get(), sharedPrefProvider.get());
  }

  public static PastTripsVM_Factory create(
      Provider<ApiService> apiServiceProvider,
      Provider<MyDataBase> myDataBaseProvider,
      Provider<SharedPreferences> sharedPrefProvider) {
    return new PastTripsVM_Factory(apiServiceProvider, myDataBaseProvider, sharedPrefProvider);
  }

  /**
   * Works from dependencies the caller already resolved, bypassing the providers and returning a
   * new instance on every call.
   */
  public static PastTripsVM newPastTripsVM(
      ApiService apiService, MyDataBase myDataBase, SharedPreferences sharedPref) {
    return new PastTripsVM(apiService, myDataBase, sharedPref);
  }
}
