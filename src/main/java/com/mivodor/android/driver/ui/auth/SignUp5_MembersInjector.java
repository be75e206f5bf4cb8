/*
 * Fills the signInVM field of a SignUp5 screen: injectMembers draws one SignInVM from the provider
 * held since create and passes it to the static injectSignInVM.
 */
package com.mivodor.android.driver.ui.auth;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SignUp5_MembersInjector implements MembersInjector<SignUp5> {
  private final Provider<SignInVM> signInVMProvider;

  public SignUp5_MembersInjector(Provider<SignInVM> signInVMProvider) {
    this.signInVMProvider = signInVMProvider;
  }

  public static MembersInjector<SignUp5> create(Provider<SignInVM> signInVMProvider) {
    return new SignUp5_MembersInjector(signInVMProvider);
  }

  @Override
  public void injectMembers(SignUp5 instance) {
    injectSignInVM(instance, signInVMProvider.get());
  }

  public static void injectSignInVM(SignUp5 instance, SignInVM signInVM) {
    // This is a plain assignment with no null check, and the field needs package or wider access.
    instance.signInVM = signInVM;
  }
}
