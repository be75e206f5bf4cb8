/*
 * Runs the driver's home screen: a navigation drawer that swaps fragments in one container, plus
 * the location and socket wiring around it. onCreate injects mainVM first, starts location updates
 * and the foreground service once permission is granted, shows HomeFragment, fills the drawer
 * header and asks the server for the last trip so an unfinished one reopens in AcceptTripActivity.
 * Each location fix is stored in mainVM and sent over the socket with a bearing taken from the
 * previous fix, and the trip-request and trip-cancel listeners are registered again; onDestroy
 * sets them to null. Sign-out asks for confirmation, then marks the driver unavailable on the
 * server before clearing the local session.
 */
package com.mivodor.android.driver.ui.home

import android.app.AlertDialog
import android.content.Intent
import android.location.Location
import android.os.Bundle
import android.support.design.widget.NavigationView
import android.support.v4.app.Fragment
import android.support.v4.view.GravityCompat
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.mivodor.android.dilangolibrary.base.BaseActivity
import com.mivodor.android.dilangolibrary.common.bearingBetweenLocations
import com.mivodor.android.dilangolibrary.common.showMessage
import com.mivodor.android.dilangolibrary.common.TripActions
import com.mivodor.android.dilangolibrary.data.model.TripStatus
import com.mivodor.android.dilangolibrary.socket.callbacks.OnDriverRequestListener
import com.mivodor.android.dilangolibrary.socket.callbacks.OnTripCancelListener
import com.mivodor.android.dilangolibrary.socket.responses.SocketResponseTripCancelPassenger
import com.mivodor.android.dilangolibrary.socket.responses.SocketResponseTripRequest
import com.mivodor.android.driver.AbouttUs
import com.mivodor.android.driver.OntaDriverApp
import com.mivodor.android.driver.R
import com.mivodor.android.driver.common.OntaForegroundHandlerService
import com.mivodor.android.driver.socket.OntaSocketManager
import com.mivodor.android.driver.ui.accepttrip.AcceptTripActivity
import com.mivodor.android.driver.ui.accepttrip.RoadPick
import com.mivodor.android.driver.ui.accepttrip.TripData
import com.mivodor.android.driver.ui.auth.DriverAuthActivity
import com.mivodor.android.driver.ui.home.mainhome.HomeFragment
import com.mivodor.android.driver.ui.home.myaccount.MyAccountFragment
import com.mivodor.android.driver.ui.home.pasttrips.PastTripsFragment
import com.mivodor.android.driver.ui.profile.ProfileActivity
import com.mivodor.android.passenger.socket.responses.SocketResponseDriverLocation

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.lang.reflect.InvocationTargetException

import javax.inject.Inject

import kotlinx.android.synthetic.main.activity_main.*

class MainActivity : BaseActivity() , NavigationView.OnNavigationItemSelectedListener,
    OnDriverRequestListener, OnTripCancelListener {

    // Reads the user from mainVM, so it must run after injection, which is why onCreate calls it
    // after inject.
    private fun loadProfile() {

        Glide.with(this).load(R.drawable.user)
            .apply(RequestOptions.circleCropTransform()).into(findViewById<NavigationView>(R.id.nav_view).getHeaderView(0).findViewById(R.id.imgProfile) as ImageView)
        btnMenu.setOnClickListener { drawer_layout.openDrawer(GravityCompat.START) }

        (findViewById<NavigationView>(R.id.nav_view).getHeaderView(0).findViewById(R.id.name) as TextView).text = mainVM.getUser().name
        (findViewById<NavigationView>(R.id.nav_view).getHeaderView(0).findViewById(R.id.email) as TextView).text = mainVM.getUser().phone
        nav_view.setNavigationItemSelectedListener(this)
    }


    // Runs on every fix. The listeners are registered again each time, and onDestroy detaches them
    // by passing null.
    override fun onNewLocationFound(location: Location) {
        super.onNewLocationFound(location)
        // Coordinates are saved before the socket send, so mainVM keeps the latest position even
        // when the send throws.
        mainVM.saveCurrLattitude(location.latitude)
        mainVM.saveCurrLongtiude(location.longitude)
        // If sendDriverLocationData throws InvocationTargetException, the two listen calls are
        // skipped for this fix and the error is only printed.
        try {
            OntaSocketManager.getInstance().sendDriverLocationData(SocketResponseDriverLocation(location.latitude, location.longitude, getBearing(location), mainVM.getFrom()))
            OntaSocketManager.getInstance().listenDriverRequest(this)
            OntaSocketManager.getInstance().listenTripCancel(this)
        } catch (e: InvocationTargetException) {
            e.printStackTrace()
        }

    }
   // Previous fix read by getBearing; it stays null until the first fix arrives.
   var lastLocation:Location? = null
  // The first call returns 0.0 because lastLocation is null. The second call returns the bearing
  // from the first fix to the second. Every call also replaces lastLocation, so the result depends
  // on how often it is called.
  fun getBearing(newLocation: Location):Double{
      var bearing = 0.0
      if (lastLocation != null)
          bearing = bearingBetweenLocations(lastLocation!!, newLocation)
      lastLocation = newLocation
      return  bearing
  }
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        // Handle navigation view item clicks here.
        when (item.itemId) {
            // Pops one entry and then adds a fresh HomeFragment on the back stack, so the
            // container can hold several HomeFragment instances stacked on each other.
            R.id.nav_home -> {
                // The first HomeFragment was added without the back stack, so this pop never
                // removes it.
                if (supportFragmentManager.backStackEntryCount > 0) {
                    supportFragmentManager.popBackStack()
                }
                addFragment(HomeFragment())
            }

            // Each of the other items pops only the top entry before adding its own fragment or
            // opening an activity.
            R.id.nav_pastrips -> {
                removeFragment()
                addFragment(PastTripsFragment())

            }

            R.id.nav_myacc -> {
                removeFragment()
                addFragment(MyAccountFragment())

            }
            R.id.nav_aboutus -> {
                removeFragment()
                AbouttUs.startActivity(this)
            }
            R.id.nav_profile->{
                removeFragment()
               ProfileActivity.startActivity(this)
            }
            else -> {
            }
        }

        drawer_layout.closeDrawer(GravityCompat.START)
        // Returning true lets the drawer show the tapped item as selected.
        return true
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        OntaDriverApp.appComponent.inject(this)

        // When permission is missing here, locationPermissionGranted starts the same two services
        // later if the user grants it.
        if (requestLocationPermission()) { requestCurrentLocation(); OntaForegroundHandlerService.startServiceForeground(OntaDriverApp.instance) }

        // Added without the back stack so that back and removeFragment cannot pop the base screen.
        addFragment(HomeFragment(), false)
        findViewById<NavigationView>(R.id.nav_view).setCheckedItem(R.id.nav_home)
        loadProfile()
        loadLastTripDetails()
    }
    // Uses add, not replace, so earlier fragments stay underneath in the container. Every fragment
    // gets the tag "HomeFragment" whatever its type.
    fun addFragment(fragment: Fragment, isAddTobackStack:Boolean = true){
        if (isAddTobackStack) {
            supportFragmentManager.beginTransaction().add(R.id.fragmentsContainer, fragment, "HomeFragment").addToBackStack(null).commit()
        }else {
            supportFragmentManager.beginTransaction().add(R.id.fragmentsContainer, fragment, "HomeFragment").commit()
        }
    }
    fun removeFragment(){
        // Pops only the top back-stack entry, and does nothing when the stack is empty. The pop
        // runs asynchronously, after this call returns.
        supportFragmentManager.popBackStack()
    }

    // Set by inject in onCreate; reading it before that throws
    // UninitializedPropertyAccessException.
    @Inject lateinit var mainVM: MainVM
    override fun locationPermissionGranted(isSuccess: Boolean) {
        super.locationPermissionGranted(isSuccess)
        if (isSuccess) { requestCurrentLocation(); OntaForegroundHandlerService.startServiceForeground(OntaDriverApp.instance) }
    }

    // Loads the last trip on the io scheduler and handles the result on the main thread, showing
    // progressBar while the request runs.
    private fun loadLastTripDetails() {

        var disposable = mainVM.getLastTripDetails().subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).doOnSubscribe { progressBar.visibility = View.VISIBLE }
            .doOnTerminate { progressBar.visibility = View.GONE }.subscribe({ response ->
                if (!response.isSuccessful || response.body() == null) {
                    // An unsuccessful response or empty body hides the progress bar and opens
                    // nothing.
                    progressBar.visibility = View.GONE
                    return@subscribe
                }
                // A null trip skips the when block and falls through to hide the progress bar.
                val trip = response.body()!!.data.trip
                if (trip != null) {
                    // A null status returns at once, so no screen opens.
                    when(trip.status ?: return@subscribe){
                        // A pending trip reopens with action NONE at the start coordinates. An
                        // accepted trip uses ACCEPTED with the same coordinates. A missing field
                        // read with !! throws inside onNext, and RxJava sends that to the error
                        // handler below.
                        TripStatus.pending  ->{
                            AcceptTripActivity.startActivity(this, TripData(
                                trip._id, trip.passenger!!.name!!, trip.startAddress!!, trip.endAddress!!,
                                trip.amount!!, trip.passenger!!.rate!!), TripActions.NONE,
                                trip.startPosition!!.coordinates[0],trip.startPosition!!.coordinates[1], trip.passenger!!.phone)
                        }
                        TripStatus.accepted ->{
                            AcceptTripActivity.startActivity(this, TripData(
                                trip._id, trip.passenger!!.name!!, trip.startAddress!!, trip.endAddress!!,
                                trip.amount!!, trip.passenger!!.rate!!), TripActions.ACCEPTED,
                                trip.startPosition!!.coordinates[0],trip.startPosition!!.coordinates[1], trip.passenger!!.phone)
                        }
                        TripStatus.ongoing  ->{
                            // Ongoing trips of type "roadpick" are not reopened here. Other
                            // ongoing trips reopen as STARTED at the end coordinates, because
                            // pickup is already done.
                            if (trip.type!="roadpick")
                            AcceptTripActivity.startActivity(this, TripData(
                                trip._id, trip.passenger!!.name!!, trip.startAddress!!, trip.endAddress!!,
                                trip.amount!!, trip.passenger!!.rate!!), TripActions.STARTED,
                                trip.endPosition!!.coordinates[0],trip.endPosition!!.coordinates[1], trip.passenger!!.phone)
                        }
                        else -> {
                        }
                    }
                    return@subscribe
                }
                progressBar.visibility = View.GONE
            }, {
                it.printStackTrace()
                showMessage("Failed loading the last trip")
            })
        // Kept in the inherited subscription together with the activity's other disposables.
        subscription.add(disposable)
    }

    override fun onDriverRequestReceived(socketResponseTripRequest: SocketResponseTripRequest?) {
        // The socket callback may arrive off the main thread, so the activity is started through
        // runOnUiThread.
        runOnUiThread {
            AcceptTripActivity.startActivity(this, TripData(
                socketResponseTripRequest!!.trip._id, socketResponseTripRequest.from.name!!,
                socketResponseTripRequest.trip.startAddress!!, socketResponseTripRequest.trip.endAddress!!,
                socketResponseTripRequest.trip.amount!!, socketResponseTripRequest.from.rate!!),
                phone = socketResponseTripRequest.from.phone)
        }
    }

    override fun onTripCancelReceived(scketResponseTripCancelPassenger: SocketResponseTripCancelPassenger?) {
        // Nothing is read from the cancel payload. It passes empty strings and 0.0 values, and
        // only the CANCELED action carries meaning. Unlike the request handler, this runs on
        // whatever thread calls it.
        AcceptTripActivity.startActivity(this, TripData(
            "", "",
            "", "",
            0.0, 0.0), TripActions.CANCELED,
            phone = "")
    }

    fun onDetailsClick(view: View) {
        // The View parameter is unused; it gives the method a click-handler signature.
        ProfileActivity.startActivity(this)
    }
fun onSignOutClicked(view: View){

    val builder = AlertDialog.Builder(this)
    // Not cancelable, so the dialog closes only through Yes or No; No does nothing.
    builder.setMessage("Do you Want to Log out?")
            .setCancelable(false)
            .setPositiveButton("Yes") { dialog, id ->SignOutFunc(view)  }
            .setNegativeButton("No") { dialog, id ->  }
    val alert = builder.create()
    alert.show()




}

    fun SignOutFunc(view: View){
        // The server must accept availability false before mainVM.signOut runs. A failed response
        // or error leaves the driver signed in and shows a message.
        mainVM.changeAvailability(false).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { }
                .doOnTerminate { }.doOnError { }.subscribe({ response ->
                    if (response.isSuccessful) {
                        // Sign out only once the server has accepted the availability change
                        mainVM.signOut()
                        DriverAuthActivity.startActivity(this)
                    } else {
                        showMessage("Failed Signing Out")
                    }
                }, {
                    showMessage("Failed Signing Out")
                })
    }

    override fun onDestroy() {
        super.onDestroy()
        stopLocationRequest()
        // Passing null detaches this activity, so socket events no longer reach it after
        // destruction.
        OntaSocketManager.getInstance().listenDriverRequest(null);
        OntaSocketManager.getInstance().listenTripCancel(null);

    }

    fun createTrip(view: Any?) {
        // The parameter is ignored; the method only opens RoadPick.
        startActivity(Intent(this,RoadPick::class.java))
    }
}
