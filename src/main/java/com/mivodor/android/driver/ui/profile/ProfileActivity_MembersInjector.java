/*
 * Fills three fields of a ProfileActivity through Dagger's MembersInjector: profileVM, plus mainVM
 * and homeVM whose types come from the home packages. The three providers are kept from
 * construction, each is queried once per injectMembers call, and the static inject methods do the
 * plain field writes.
 */
package com.mivodor.android.driver.ui.profile;

import com.mivodor.android.driver.ui.home.MainVM;
import com.mivodor.android.driver.ui.home.mainhome.HomeVM;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ProfileActivity_MembersInjector implements MembersInjector<ProfileActivity> {
  private final Provider<ProfileVM> profileVMProvider;

  private final Provider<MainVM> mainVMProvider;

  private final Provider<HomeVM> homeVMProvider;

  public ProfileActivity_MembersInjector(
      Provider<ProfileVM> profileVMProvider,
      Provider<MainVM> mainVMProvider,
      Provider<HomeVM> homeVMProvider) {
    this.profileVMProvider = profileVMProvider;
    this.mainVMProvider = mainVMProvider;
    this.homeVMProvider = homeVMProvider;
  }

  public static MembersInjector<ProfileActivity> create(
      Provider<ProfileVM> profileVMProvider,
      Provider<MainVM> mainVMProvider,
      Provider<HomeVM> homeVMProvider) {
    return new ProfileActivity_MembersInjector(profileVMProvider, mainVMProvider, homeVMProvider);
  }

  @Override
  public void injectMembers(ProfileActivity instance) {
    // Fields are written in the order profile, main, home; if one provider throws, the fields
    // after it are left as they were.
    injectProfileVM(instance, profileVMProvider.get());
    injectMainVM(instance, mainVMProvider.get());
    injectHomeVM(instance, homeVMProvider.get());
  }

  /**
   * Each setter is static and takes a ready value, so one field can be set on its own without
   * holding any provider.
   */
  public static void injectProfileVM(ProfileActivity instance, ProfileVM profileVM) {
    instance.profileVM = profileVM;
  }

  public static void injectMainVM(ProfileActivity instance, MainVM mainVM) {
    instance.mainVM = mainVM;
  }

  public static void injectHomeVM(ProfileActivity instance, HomeVM homeVM) {
    instance.homeVM = homeVM;
  }
}
