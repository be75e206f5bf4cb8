/*
 * Gives a DriverSignUp its signInVM: create stores the provider, and each injectMembers call takes
 * one SignInVM from it and assigns it through injectSignInVM.
 */
package com.mivodor.android.driver.ui.auth;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DriverSignUp_MembersInjector implements MembersInjector<DriverSignUp> {
  private final Provider<SignInVM> signInVMProvider;

  public DriverSignUp_MembersInjector(Provider<SignInVM> signInVMProvider) {
    this.signInVMProvider = signInVMProvider;
  }

  public static MembersInjector<DriverSignUp> create(Provider<SignInVM> signInVMProvider) {
    return new DriverSignUp_MembersInjector(signInVMProvider);
  }

  @Override
  public void injectMembers(DriverSignUp instance) {
    injectSignInVM(instance, signInVMProvider.get());
  }

  public static void injectSignInVM(DriverSignUp instance, SignInVM signInVM) {
    // This is a direct field write, so signInVM must be accessible from this package in
    // DriverSignUp.
    instance.signInVM = signInVM;
  }
}
