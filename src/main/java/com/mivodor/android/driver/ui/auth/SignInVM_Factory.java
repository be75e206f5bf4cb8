/*
 * Constructs SignInVM objects from an ApiService, a MyDataBase and a SharedPreferences. Providers
 * for the three are kept in fields; get hands them to provideInstance, which reads each one and
 * calls the constructor. newSignInVM takes the three values directly, for callers that already
 * hold them, and create is the static entry that wraps providers into a factory.
 */
package com.mivodor.android.driver.ui.auth;

import android.content.SharedPreferences;

import com.mivodor.android.dilangolibrary.data.sources.local.MyDataBase;
import com.mivodor.android.dilangolibrary.data.sources.remote.ApiService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SignInVM_Factory implements Factory<SignInVM> {
  private final Provider<ApiService> apiServiceProvider;

  private final Provider<MyDataBase> myDataBaseProvider;

  private final Provider<SharedPreferences> sharedPrefProvider;

  public SignInVM_Factory(
      Provider<ApiService> apiServiceProvider,
      Provider<MyDataBase> myDataBaseProvider,
      Provider<SharedPreferences> sharedPrefProvider) {
    this.apiServiceProvider = apiServiceProvider;
    this.myDataBaseProvider = myDataBaseProvider;
    this.sharedPrefProvider = sharedPrefProvider;
  }

  @Override
  public SignInVM get() {
    // Each get yields a new SignInVM, so the several screens injected with a SignInVM share one
    // only if something wrapping this factory caches it.
    return provideInstance(apiServiceProvider, myDataBaseProvider, sharedPrefProvider);
  }

  public static SignInVM provideInstance(
      Provider<ApiService> apiServiceProvider,
      Provider<MyDataBase> myDataBaseProvider,
      Provider<SharedPreferences> sharedPrefProvider) {
    return new SignInVM(
        apiServiceProvider.get(), myDataBaseProvider.get(), sharedPrefProvider.get());
  }

  public static SignInVM_Factory create(
      Provider<ApiService> apiServiceProvider,
      Provider<MyDataBase> myDataBaseProvider,
      Provider<SharedPreferences> sharedPrefProvider) {
    return new SignInVM_Factory(apiServiceProvider, myDataBaseProvider, sharedPrefProvider);
  }

  public static SignInVM newSignInVM(
      ApiService apiService, MyDataBase myDataBase, SharedPreferences sharedPref) {
    return new SignInVM(apiService, myDataBase, sharedPref);
  }
}
