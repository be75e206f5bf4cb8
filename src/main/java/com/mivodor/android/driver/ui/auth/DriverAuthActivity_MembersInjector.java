/*
 * Sets the signInVM field of a DriverAuthActivity from a Provider of SignInVM. injectMembers
 * requests one value per call and passes it to the static setter injectSignInVM, which can also be
 * used directly with an existing instance.
 */
package com.mivodor.android.driver.ui.auth;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DriverAuthActivity_MembersInjector implements MembersInjector<DriverAuthActivity> {
  private final Provider<SignInVM> signInVMProvider;

  public DriverAuthActivity_MembersInjector(Provider<SignInVM> signInVMProvider) {
    this.signInVMProvider = signInVMProvider;
  }

  public static MembersInjector<DriverAuthActivity> create(Provider<SignInVM> signInVMProvider) {
    return new DriverAuthActivity_MembersInjector(signInVMProvider);
  }

  @Override
  public void injectMembers(DriverAuthActivity instance) {
    injectSignInVM(instance, signInVMProvider.get());
  }

  public static void injectSignInVM(DriverAuthActivity instance, SignInVM signInVM) {
    instance.signInVM = signInVM;
  }
}
