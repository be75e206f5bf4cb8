/*
 * Assigns a SignInVM to a PinActivity; the view model comes from the stored provider on each
 * injectMembers call and is written by injectSignInVM.
 */
package com.mivodor.android.driver.ui.auth;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PinActivity_MembersInjector implements MembersInjector<PinActivity> {
  private final Provider<SignInVM> signInVMProvider;

  public PinActivity_MembersInjector(Provider<SignInVM> signInVMProvider) {
    this.signInVMProvider = signInVMProvider;
  }

  public static MembersInjector<PinActivity> create(Provider<SignInVM> signInVMProvider) {
    return new PinActivity_MembersInjector(signInVMProvider);
  }

  @Override
  public void injectMembers(PinActivity instance) {
    // Calling this again asks the provider once more and overwrites whatever signInVM the activity
    // held.
    injectSignInVM(instance, signInVMProvider.get());
  }

  public static void injectSignInVM(PinActivity instance, SignInVM signInVM) {
    instance.signInVM = signInVM;
  }
}
