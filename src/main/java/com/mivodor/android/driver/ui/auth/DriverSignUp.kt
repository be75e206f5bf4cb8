/*
 * Hosts a five-page driver sign-up flow in a ViewPager and keeps the entered text fields and six
 * image files as shared mutable state on the activity, where any page holding a reference to it
 * can read or write them. onCreate injects signInVM, installs SectionsPagerAdapter and registers
 * the activity as page listener, and showNext switches pages. DriverSignUp() then sends every
 * stored value through signInVM.signUp on an IO thread, shows progress while the request runs and
 * reports failures on the main thread.
 */
package com.mivodor.android.driver.ui.auth

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.util.Log
import android.view.MenuItem
import android.view.View

import com.mivodor.android.dilangolibrary.base.BaseActivity
import com.mivodor.android.dilangolibrary.utils.CommonUtils
import com.mivodor.android.driver.OntaDriverApp
import com.mivodor.android.driver.R

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File

import javax.inject.Inject

import kotlinx.android.synthetic.main.activity_driver_sign_up.*

class DriverSignUp : BaseActivity(), ViewPager.OnPageChangeListener {
    // Injected at the start of onCreate; reading it before that throws
    // UninitializedPropertyAccessException, as for any lateinit property.
    @Inject lateinit var signInVM: SignInVM
    // These text fields start empty and are sent as they stand by DriverSignUp(); an empty value
    // is passed through, not rejected here.
    var name = ""
    var phone = ""
    var email = ""
    var password = ""
    var gender = ""
    var permanentaddr = ""
    var presentaddr = ""
    var homeno = ""
    var nic = ""
    // Vehicle type code sent with the sign-up request; it stays 1 unless something assigns it.
    var vehicletype : Int = 1
    var drivinglicence = ""
    var revenucelicence = ""

    // Each image starts null and must be set through its setter before DriverSignUp() is called.
    private var driverImage: File? = null
    private var driverLicenseImage: File? = null
    private var vehicleImage: File? = null
    private var insuranceImage: File? = null
    private var revenueLicenseImage: File? = null
    private var noObjectionImage: File? = null


    fun getDriverImage(): File? {
        return driverImage
    }

    fun setDriverImage(driverImage: File?) {
        this.driverImage = driverImage
    }

    fun getDriverLicenseImage(): File? {
        return driverLicenseImage
    }

    fun setDriverLicenseImage(driverLicenseImage: File?) {
        this.driverLicenseImage = driverLicenseImage
    }

    fun getVehicleImage(): File? {
        return vehicleImage
    }

    fun setVehicleImage(vehicleImage: File?) {
        this.vehicleImage = vehicleImage
    }

    fun getInsuranceImage(): File? {
        return insuranceImage
    }

    fun setInsuranceImage(insuranceImage: File?) {
        this.insuranceImage = insuranceImage
    }

    fun getRevenueLicenseImage(): File? {
        return revenueLicenseImage
    }

    fun setRevenueLicenseImage(revenueLicenseImage: File?) {
        this.revenueLicenseImage = revenueLicenseImage
    }

    fun getNoObjectionImage(): File? {
        return noObjectionImage
    }

    fun setNoObjectionImage(noObjectionImage: File?) {
        this.noObjectionImage = noObjectionImage
    }

    /**
     * The [android.support.v4.view.PagerAdapter] that will provide
     * fragments for each of the sections. We use a
     * [FragmentPagerAdapter] derivative, which will keep every
     * loaded fragment in memory. If this becomes too memory intensive, it
     * may be best to switch to a
     * [android.support.v4.app.FragmentStatePagerAdapter].
     */
    private lateinit var mSectionsPagerAdapter: SectionsPagerAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs first, so signInVM is set before the layout and pages are created.
        OntaDriverApp.appComponent.inject(this@DriverSignUp)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_driver_sign_up)

        // Create the adapter that will return a fragment for each of the
        // sections of the activity.
        mSectionsPagerAdapter = SectionsPagerAdapter(supportFragmentManager)

        // Set up the ViewPager with the sections adapter.
        container.adapter = mSectionsPagerAdapter

        // The activity listens for page changes, but all three callbacks below are empty, so
        // paging has no side effects here.
        container.addOnPageChangeListener(this)

    }


    /**
     * A [FragmentPagerAdapter] that returns a fragment corresponding to
     * one of the sections/tabs/pages.
     */
    inner class SectionsPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {



        /**
         * Positions 0 to 3 map to SignUp1 to SignUp4, and any other position yields SignUp5, which
         * in practice is position 4 since getCount returns 5. FragmentPagerAdapter calls this only
         * when it holds no fragment for the position, so each page is built once and then reused.
         */
        override fun getItem(position: Int): Fragment {
            // getItem is called to instantiate the fragment for the given page.
            return when (position){
                0 -> SignUp1()
                1 -> SignUp2()
                2 -> SignUp3()
                3 -> SignUp4()
                else -> SignUp5()
            }
        }

        override fun getCount(): Int {
            // Show 5 total pages.
            return 5
        }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    override fun onPageSelected(position: Int) {

    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    // Jumps the pager to page pos; ViewPager clamps the value to 0..4, so for example showNext(7)
    // lands on the SignUp5 page.
    fun showNext(pos : Int){
        container.currentItem = pos
    }
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle action bar item clicks here.
        val id = item.itemId

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed with no further action; all other items fall through
            // to the base activity.
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    // Called by the Rx chains through doOnSubscribe and doOnTerminate to show and hide the
    // layout's progress view.
    override fun showProgress()
    {
        progress.visibility = View.VISIBLE
    }

    override fun hideProgress()
    {
        progress.visibility = View.GONE
    }




    // Submits the stored form values to signInVM.signUp. All six image files are forced non-null
    // with !!, so any one still unset throws NullPointerException before the request starts. The
    // work runs on Schedulers.io() and results arrive on the main thread; progress shows on
    // subscribe and hides on completion or error, and an error also shows a try-again message.
    fun DriverSignUp() : Boolean
    {

        Log.d("DS",name)
        var check = false
        subscription.add(signInVM.signUp(true, name, phone, email, password, permanentaddr, presentaddr, homeno, nic, drivinglicence, revenucelicence, driverImage!!, driverLicenseImage!!, vehicleImage!!, insuranceImage!!, revenueLicenseImage!!, noObjectionImage!!, vehicletype)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { showProgress() }
                .doOnTerminate { hideProgress() }
                .doOnError { showMessageWithTryAgain("SignUpFailed","Network issue blocks the sign up process") }
                .subscribe { state ->
                    if (state.isSuccess){
                        check = true
                    }
                    else
                    {
                        var string : String? = null
                        string =  CommonUtils.ParseErrorMessages(1,state.message)
                        // A null or blank parsed error message falls back to a fixed text, so the
                        // dialog never shows an empty message.
                        string = if (string.isNullOrBlank())
                        {
                            "Driver Sign up failed , Please contact Lumora Support Service"
                        }
                        else{
                            CommonUtils.ParseErrorMessages(1,state.message)
                        }
                        // The message box is built against this activity and shown on the main
                        // thread, where observeOn delivered the state.
                        CommonUtils.popUpMessageBox(this, 1,string).create().show()
                    }
                })
        // The sign up completes asynchronously, so the result is not known here.
        return false

    }

}
