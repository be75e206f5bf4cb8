/*
 * Gives a HomeFragment its homeVM: each injectMembers call takes one HomeVM from the provider kept
 * since create and writes it via injectHomeVM.
 */
package com.mivodor.android.driver.ui.home.mainhome;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class HomeFragment_MembersInjector implements MembersInjector<HomeFragment> {
  private final Provider<HomeVM> homeVMProvider;

  public HomeFragment_MembersInjector(Provider<HomeVM> homeVMProvider) {
    this.homeVMProvider = homeVMProvider;
  }

  public static MembersInjector<HomeFragment> create(Provider<HomeVM> homeVMProvider) {
    return new HomeFragment_MembersInjector(homeVMProvider);
  }

  @Override
  public void injectMembers(HomeFragment instance) {
    injectHomeVM(instance, homeVMProvider.get());
  }

  public static void injectHomeVM(HomeFragment instance, HomeVM homeVM) {
    // This directly assigns a package-visible field, with no check on the value.
    instance.homeVM = homeVM;
  }
}
