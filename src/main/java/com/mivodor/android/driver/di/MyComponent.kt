/*
 * Dagger component that injects dependencies from MainModule into the driver app's activities and
 * fragments. Each screen calls its matching inject overload, typically early in its lifecycle, to
 * fill its @Inject fields. The nested Builder receives the MainModule instance and then creates
 * the component.
 */
package com.mivodor.android.driver.di

import com.mivodor.android.dilangolibrary.di.MainModule
import com.mivodor.android.driver.ui.Main2Activity
import com.mivodor.android.driver.ui.accepttrip.AcceptTripActivity
import com.mivodor.android.driver.ui.accepttrip.RoadPick
import com.mivodor.android.driver.ui.auth.DriverAuthActivity
import com.mivodor.android.driver.ui.auth.DriverSignUp
import com.mivodor.android.driver.ui.auth.PinActivity
import com.mivodor.android.driver.ui.auth.SignUp5
import com.mivodor.android.driver.ui.home.MainActivity
import com.mivodor.android.driver.ui.home.mainhome.HomeFragment
import com.mivodor.android.driver.ui.home.myaccount.MyAccountFragment
import com.mivodor.android.driver.ui.home.pasttrips.PastTripsFragment
import com.mivodor.android.driver.ui.profile.ProfileActivity

import dagger.Component

import javax.inject.Singleton

@Singleton
@Component(modules = [MainModule::class])
interface MyComponent {

    fun inject(act: Main2Activity)
    fun inject(act: AcceptTripActivity)
    fun inject(act: RoadPick)
    fun inject(act: DriverAuthActivity)
    fun inject(act: DriverSignUp)
    fun inject(act: PinActivity)
    fun inject(act: SignUp5)
    fun inject(act: MainActivity)
    fun inject(homeFragment: HomeFragment)
    fun inject(myAccountFragment: MyAccountFragment)
    fun inject(pastTripsFragment: PastTripsFragment)
    fun inject(profileActivity: ProfileActivity)

    /**
     * The generated builder uses the module passed to appMainModule; the setter returns the
     * builder so the call chains into build().
     */
    @Component.Builder
    interface Builder {
        fun appMainModule(appModule: MainModule): Builder
        fun build(): MyComponent

    }

}
