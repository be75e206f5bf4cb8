/*
 * Fills the pastTripsVM field of a PastTripsFragment through Dagger's MembersInjector interface.
 * The stored provider supplies the view model on each injectMembers call, and the static helper
 * performs the assignment.
 */
package com.mivodor.android.driver.ui.home.pasttrips;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PastTripsFragment_MembersInjector implements MembersInjector<PastTripsFragment> {
  private final Provider<PastTripsVM> pastTripsVMProvider;

  public PastTripsFragment_MembersInjector(Provider<PastTripsVM> pastTripsVMProvider) {
    this.pastTripsVMProvider = pastTripsVMProvider;
  }

  public static MembersInjector<PastTripsFragment> create(
      Provider<PastTripsVM> pastTripsVMProvider) {
    return new PastTripsFragment_MembersInjector(pastTripsVMProvider);
  }

  @Override
  public void injectMembers(PastTripsFragment instance) {
    // A new get call per injection means sharing of the view model between fragments is decided by
    // the provider's binding, not here.
    injectPastTripsVM(instance, pastTripsVMProvider.get());
  }

  public static void injectPastTripsVM(PastTripsFragment instance, PastTripsVM pastTripsVM) {
    instance.pastTripsVM = pastTripsVM;
  }
}
