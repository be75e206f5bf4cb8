/*
 * Builds AcceptTripVM instances from three dependencies: an ApiService, a MyDataBase and a
 * SharedPreferences. The factory holds one Provider for each; get forwards them to
 * provideInstance, which pulls a value from each provider in that order and passes the three
 * values to the constructor. create builds the factory from providers, while newAcceptTripVM skips
 * providers and constructs the view model from ready values.
 */
package com.mivodor.android.driver.ui.accepttrip;

import android.content.SharedPreferences;

import com.mivodor.android.dilangolibrary.data.sources.local.MyDataBase;
import com.mivodor.android.dilangolibrary.data.sources.remote.ApiService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AcceptTripVM_Factory implements Factory<AcceptTripVM> {
  private final Provider<ApiService> apiServiceProvider;

  private final Provider<MyDataBase> myDataBaseProvider;

  private final Provider<SharedPreferences> sharedPrefProvider;

  public AcceptTripVM_Factory(
      Provider<ApiService> apiServiceProvider,
      Provider<MyDataBase> myDataBaseProvider,
      Provider<SharedPreferences> sharedPrefProvider) {
    this.apiServiceProvider = apiServiceProvider;
    this.myDataBaseProvider = myDataBaseProvider;
    this.sharedPrefProvider = sharedPrefProvider;
  }

  @Override
  public AcceptTripVM get() {
    // Nothing is cached here, so every get call constructs a fresh AcceptTripVM, and any reuse
    // must come from whatever wraps this factory.
    return provideInstance(apiServiceProvider, myDataBaseProvider, sharedPrefProvider);
  }

  public static AcceptTripVM provideInstance(
      Provider<ApiService> apiServiceProvider,
      Provider<MyDataBase> myDataBaseProvider,
      Provider<SharedPreferences> sharedPrefProvider) {
    // Providers are queried in argument order (API service, database, preferences) on each call,
    // so a provider that builds on demand runs once per view model.
    return new AcceptTripVM(
        apiServiceProvider.get(), myDataBaseProvider.get(), sharedPrefProvider.get());
  }

  public static AcceptTripVM_Factory create(
      Provider<ApiService> apiServiceProvider,
      Provider<MyDataBase> myDataBaseProvider,
      Provider<SharedPreferences> sharedPrefProvider) {
    return new AcceptTripVM_Factory(
        apiServiceProvider, myDataBaseProvider, sharedPrefProvider);
  }

  public static AcceptTripVM newAcceptTripVM(
      ApiService apiService, MyDataBase myDataBase, SharedPreferences sharedPref) {
    return new AcceptTripVM(apiService, myDataBase, sharedPref);
  }
}
