/*
 * Builds the object graph that hands view models to the driver screens. A MainModule must be
 * supplied through builder().appMainModule(...) before build(). initialize then wraps the module's
 * three provider factories in DoubleCheck, so ApiService, MyDataBase and SharedPreferences are
 * each created at most once per component, on first use, and then shared. Each getXxxVM call
 * constructs a new view model from those shared objects. Each inject method writes the needed view
 * models into its target through that target's MembersInjector.
 */
package com.mivodor.android.driver.di;

import android.content.SharedPreferences;

import com.mivodor.android.dilangolibrary.data.sources.local.MyDataBase;
import com.mivodor.android.dilangolibrary.data.sources.remote.ApiService;
import com.mivodor.android.dilangolibrary.di.MainModule;
import com.mivodor.android.dilangolibrary.di.MainModule_ProvideDataBaseFactory;
import com.mivodor.android.dilangolibrary.di.MainModule_ProvideNetworkFactory;
import com.mivodor.android.dilangolibrary.di.MainModule_ProvideSharePrefFactory;
import com.mivodor.android.driver.ui.Main2Activity;
import com.mivodor.android.driver.ui.accepttrip.AcceptTripActivity;
import com.mivodor.android.driver.ui.accepttrip.AcceptTripActivity_MembersInjector;
import com.mivodor.android.driver.ui.accepttrip.AcceptTripVM;
import com.mivodor.android.driver.ui.accepttrip.RoadPick;
import com.mivodor.android.driver.ui.accepttrip.RoadPick_MembersInjector;
import com.mivodor.android.driver.ui.auth.DriverAuthActivity;
import com.mivodor.android.driver.ui.auth.DriverAuthActivity_MembersInjector;
import com.mivodor.android.driver.ui.auth.DriverSignUp;
import com.mivodor.android.driver.ui.auth.DriverSignUp_MembersInjector;
import com.mivodor.android.driver.ui.auth.PinActivity;
import com.mivodor.android.driver.ui.auth.PinActivity_MembersInjector;
import com.mivodor.android.driver.ui.auth.SignInVM;
import com.mivodor.android.driver.ui.auth.SignUp5;
import com.mivodor.android.driver.ui.auth.SignUp5_MembersInjector;
import com.mivodor.android.driver.ui.home.MainActivity;
import com.mivodor.android.driver.ui.home.MainActivity_MembersInjector;
import com.mivodor.android.driver.ui.home.MainVM;
import com.mivodor.android.driver.ui.home.mainhome.HomeFragment;
import com.mivodor.android.driver.ui.home.mainhome.HomeFragment_MembersInjector;
import com.mivodor.android.driver.ui.home.mainhome.HomeVM;
import com.mivodor.android.driver.ui.home.myaccount.MyAccountFragment;
import com.mivodor.android.driver.ui.home.myaccount.MyAccountFragment_MembersInjector;
import com.mivodor.android.driver.ui.home.myaccount.MyAccountVM;
import com.mivodor.android.driver.ui.home.pasttrips.PastTripsFragment;
import com.mivodor.android.driver.ui.home.pasttrips.PastTripsFragment_MembersInjector;
import com.mivodor.android.driver.ui.home.pasttrips.PastTripsVM;
import com.mivodor.android.driver.ui.profile.ProfileActivity;
import com.mivodor.android.driver.ui.profile.ProfileActivity_MembersInjector;
import com.mivodor.android.driver.ui.profile.ProfileVM;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerMyComponent implements MyComponent {
  /**
   * Set only in initialize, so the builder is the only way to get a component whose three
   * providers are filled.
   */
  private Provider<ApiService> provideNetworkProvider;

  private Provider<MyDataBase> provideDataBaseProvider;

  private Provider<SharedPreferences> provideSharePrefProvider;

  private DaggerMyComponent(Builder builder) {
    initialize(builder);
  }

  /**
   * Returns the builder through the MyComponent.Builder interface, since the concrete Builder
   * class is private.
   */
  @SuppressWarnings("unchecked")
  public static MyComponent.Builder builder() {
      return new Builder();
    }

  /**
   * Builds a new MainVM on each call, so two injections never share a view model, while every view
   * model built here receives the same cached network, database and preference objects.
   */
  private MainVM getMainVM() {
    return new MainVM(provideNetworkProvider.get(), provideDataBaseProvider.get(),
        provideSharePrefProvider.get());
  }

  /**
   * PinActivity, DriverSignUp, SignUp5 and DriverAuthActivity all take a SignInVM, and each
   * injection builds a fresh one.
   */
  private SignInVM getSignInVM() {
    return new SignInVM(provideNetworkProvider.get(), provideDataBaseProvider.get(),
        provideSharePrefProvider.get());
  }

  private ProfileVM getProfileVM() {
    return new ProfileVM(provideNetworkProvider.get(), provideDataBaseProvider.get(),
        provideSharePrefProvider.get());
  }

  private HomeVM getHomeVM() {
    return new HomeVM(provideNetworkProvider.get(), provideDataBaseProvider.get(),
        provideSharePrefProvider.get());
  }

  private AcceptTripVM getAcceptTripVM() {
    return new AcceptTripVM(provideNetworkProvider.get(), provideDataBaseProvider.get(),
        provideSharePrefProvider.get());
  }

  private MyAccountVM getMyAccountVM() {
    return new MyAccountVM(provideNetworkProvider.get(), provideDataBaseProvider.get(),
        provideSharePrefProvider.get());
  }

  private PastTripsVM getPastTripsVM() {
    return new PastTripsVM(provideNetworkProvider.get(), provideDataBaseProvider.get(),
        provideSharePrefProvider.get());
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
    // DoubleCheck keeps the first value the factory returns and locks so that concurrent first
    // calls still yield one instance; nothing is created here, only on the first get.
    this.provideNetworkProvider = DoubleCheck.provider(MainModule_ProvideNetworkFactory.create(builder.mainModule));
    this.provideDataBaseProvider = DoubleCheck.provider(MainModule_ProvideDataBaseFactory.create(builder.mainModule));
    this.provideSharePrefProvider = DoubleCheck.provider(MainModule_ProvideSharePrefFactory.create(builder.mainModule));
  }

  /**
   * Main2Activity receives nothing: the call is accepted and leaves the target unchanged.
   */
  @Override
  public void inject(Main2Activity target) {
  }

  /**
   * Each public inject hands off to a private helper that sets the fields; the helper's return
   * value is ignored here.
   */
  @Override
  public void inject(PinActivity pinActivity) {
    injectPinActivity(pinActivity);
  }

  @Override
  public void inject(DriverSignUp driverSignUp) {
    injectDriverSignUp(driverSignUp);
  }

  @Override
  public void inject(SignUp5 signUp5) {
    injectSignUp5(signUp5);
  }

  @Override
  public void inject(RoadPick roadPick) {
    injectRoadPick(roadPick);
  }

  @Override
  public void inject(MainActivity mainActivity) {
    injectMainActivity(mainActivity);
  }

  @Override
  public void inject(DriverAuthActivity driverAuthActivity) {
    injectDriverAuthActivity(driverAuthActivity);
  }

  @Override
  public void inject(ProfileActivity profileActivity) {
    injectProfileActivity(profileActivity);
  }

  @Override
  public void inject(AcceptTripActivity acceptTripActivity) {
    injectAcceptTripActivity(acceptTripActivity);
  }

  @Override
  public void inject(MyAccountFragment myAccountFragment) {
    injectMyAccountFragment(myAccountFragment);
  }

  @Override
  public void inject(HomeFragment homeFragment) {
    injectHomeFragment(homeFragment);
  }

  @Override
  public void inject(PastTripsFragment pastTripsFragment) {
    injectPastTripsFragment(pastTripsFragment);
  }

  private PinActivity injectPinActivity(PinActivity instance) {
    PinActivity_MembersInjector.injectSignInVM(instance, getSignInVM());
    return instance;
  }

  private DriverSignUp injectDriverSignUp(DriverSignUp instance) {
    DriverSignUp_MembersInjector.injectSignInVM(instance, getSignInVM());
    return instance;
  }

  private SignUp5 injectSignUp5(SignUp5 instance) {
    SignUp5_MembersInjector.injectSignInVM(instance, getSignInVM());
    return instance;
  }

  /**
   * RoadPick gets two separate view models, MainVM then HomeVM; each calls get on all three
   * providers, but only the first get of each provider in this component creates the object.
   */
  private RoadPick injectRoadPick(RoadPick instance) {
    RoadPick_MembersInjector.injectMainVM(instance, getMainVM());
    RoadPick_MembersInjector.injectHomeVM(instance, getHomeVM());
    return instance;
  }

  private MainActivity injectMainActivity(MainActivity instance) {
    MainActivity_MembersInjector.injectMainVM(instance, getMainVM());
    return instance;
  }

  private DriverAuthActivity injectDriverAuthActivity(DriverAuthActivity instance) {
    DriverAuthActivity_MembersInjector.injectSignInVM(instance, getSignInVM());
    return instance;
  }

  /**
   * ProfileActivity is the only target given three view models; its ProfileVM, MainVM and HomeVM
   * are distinct objects that share the same ApiService, MyDataBase and SharedPreferences.
   */
  private ProfileActivity injectProfileActivity(ProfileActivity instance) {
    ProfileActivity_MembersInjector.injectProfileVM(instance, getProfileVM());
    ProfileActivity_MembersInjector.injectMainVM(instance, getMainVM());
    ProfileActivity_MembersInjector.injectHomeVM(instance, getHomeVM());
    return instance;
  }

  private AcceptTripActivity injectAcceptTripActivity(AcceptTripActivity instance) {
    AcceptTripActivity_MembersInjector.injectAcceptTripVM(instance, getAcceptTripVM());
    return instance;
  }

  private MyAccountFragment injectMyAccountFragment(MyAccountFragment instance) {
    MyAccountFragment_MembersInjector.injectMyAccountVM(instance, getMyAccountVM());
    return instance;
  }

  /**
   * HomeFragment and RoadPick each receive their own HomeVM instance rather than a shared one.
   */
  private HomeFragment injectHomeFragment(HomeFragment instance) {
    HomeFragment_MembersInjector.injectHomeVM(instance, getHomeVM());
    return instance;
  }

  private PastTripsFragment injectPastTripsFragment(PastTripsFragment instance) {
    PastTripsFragment_MembersInjector.injectPastTripsVM(instance, getPastTripsVM());
    return instance;
  }

  /**
   * Collects the one required MainModule. Calling build again gives a further component with its
   * own cached providers over the same module.
   */
  private static final class Builder implements MyComponent.Builder {
    private MainModule mainModule;

    @Override
    public Builder appMainModule(MainModule mainModule) {
      // Rejects a null module at once with a NullPointerException, so the later check in build
      // only catches a module that was never set.
      this.mainModule = Preconditions.checkNotNull(mainModule);
      return this;
    }

    @Override
    public MyComponent build() {
      // Fails at build time with an IllegalStateException naming MainModule, instead of creating
      // factories around a null module that would only fail on the first get.
      if (mainModule == null) {
        throw new IllegalStateException(MainModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerMyComponent(this);
    }
  }
}
