/*
 * Fills the acceptTripVM field of an AcceptTripActivity with a view model taken from a Provider.
 * create wraps the provider, and each injectMembers call asks it for one instance and hands that
 * instance to the static setter.
 */
package com.mivodor.android.driver.ui.accepttrip;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AcceptTripActivity_MembersInjector implements MembersInjector<AcceptTripActivity> {
  private final Provider<AcceptTripVM> acceptTripVMProvider;

  public AcceptTripActivity_MembersInjector(Provider<AcceptTripVM> acceptTripVMProvider) {
    this.acceptTripVMProvider = acceptTripVMProvider;
  }

  public static MembersInjector<AcceptTripActivity> create(
      Provider<AcceptTripVM> acceptTripVMProvider) {
    return new AcceptTripActivity_MembersInjector(acceptTripVMProvider);
  }

  @Override
  public void injectMembers(AcceptTripActivity instance) {
    // The provider is asked again on every injectMembers call, and whatever it returns is stored
    // as is.
    injectAcceptTripVM(instance, acceptTripVMProvider.get());
  }

  public static void injectAcceptTripVM(AcceptTripActivity instance, AcceptTripVM acceptTripVM) {
    // Writes the field directly, so acceptTripVM must be visible to this package in
    // AcceptTripActivity.
    instance.acceptTripVM = acceptTripVM;
  }
}
