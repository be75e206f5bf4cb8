/*
 * Fills the myAccountVM field of a MyAccountFragment through Dagger's MembersInjector interface.
 * The provider stored at construction supplies a view model on each injectMembers call, and the
 * static helper does the field write.
 */
package com.mivodor.android.driver.ui.home.myaccount;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MyAccountFragment_MembersInjector implements MembersInjector<MyAccountFragment> {
  private final Provider<MyAccountVM> myAccountVMProvider;

  public MyAccountFragment_MembersInjector(Provider<MyAccountVM> myAccountVMProvider) {
    this.myAccountVMProvider = myAccountVMProvider;
  }

  public static MembersInjector<MyAccountFragment> create(
      Provider<MyAccountVM> myAccountVMProvider) {
    return new MyAccountFragment_MembersInjector(myAccountVMProvider);
  }

  @Override
  public void injectMembers(MyAccountFragment instance) {
    // The provider is queried again on every injection, so whether two fragments share one view
    // model depends only on how that provider is bound.
    injectMyAccountVM(instance, myAccountVMProvider.get());
  }

  public static void injectMyAccountVM(MyAccountFragment instance, MyAccountVM myAccountVM) {
    instance.myAccountVM = myAccountVM;
  }
}
