/*
 * Supplies a RoadPick with two view models, a MainVM and a HomeVM, each from its own Provider.
 * injectMembers fetches the MainVM first and the HomeVM second and assigns each through its static
 * setter. Each setter can also be called alone to set just one field.
 */
package com.mivodor.android.driver.ui.accepttrip;

import com.mivodor.android.driver.ui.home.MainVM;
import com.mivodor.android.driver.ui.home.mainhome.HomeVM;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RoadPick_MembersInjector implements MembersInjector<RoadPick> {
  private final Provider<MainVM> mainVMProvider;

  private final Provider<HomeVM> homeVMProvider;

  public RoadPick_MembersInjector(Provider<MainVM> mainVMProvider, Provider<HomeVM> homeVMProvider) {
    this.mainVMProvider = mainVMProvider;
    this.homeVMProvider = homeVMProvider;
  }

  public static MembersInjector<RoadPick> create(Provider<MainVM> mainVMProvider,
      Provider<HomeVM> homeVMProvider) {
    return new RoadPick_MembersInjector(mainVMProvider, homeVMProvider);
  }

  @Override
  public void injectMembers(RoadPick instance) {
    // The main view model is obtained and assigned before the home one is requested, which matters
    // only if the providers have side effects.
    injectMainVM(instance, mainVMProvider.get());
    injectHomeVM(instance, homeVMProvider.get());
  }

  public static void injectMainVM(RoadPick instance, MainVM mainVM) {
    instance.mainVM = mainVM;
  }

  public static void injectHomeVM(RoadPick instance, HomeVM homeVM) {
    instance.homeVM = homeVM;
  }
}
