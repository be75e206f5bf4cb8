/*
 * Sets the mainVM field of a MainActivity, pulling one MainVM from the stored provider per
 * injectMembers call and assigning it through injectMainVM.
 */
package com.mivodor.android.driver.ui.home;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  private final Provider<MainVM> mainVMProvider;

  public MainActivity_MembersInjector(Provider<MainVM> mainVMProvider) {
    this.mainVMProvider = mainVMProvider;
  }

  public static MembersInjector<MainActivity> create(Provider<MainVM> mainVMProvider) {
    return new MainActivity_MembersInjector(mainVMProvider);
  }

  @Override
  public void injectMembers(MainActivity instance) {
    // A repeat call replaces the earlier view model with the provider's next value.
    injectMainVM(instance, mainVMProvider.get());
  }

  public static void injectMainVM(MainActivity instance, MainVM mainVM) {
    instance.mainVM = mainVM;
  }
}
