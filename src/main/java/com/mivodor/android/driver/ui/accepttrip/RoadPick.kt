/*
 * Runs a metered trip for a passenger picked up on the road. The driver confirms to start it, the
 * server creates the trip, and then fused location fixes measure distance while the accelerometer
 * measures waiting time, until the driver ends the trip. On opening, the activity loads the
 * vehicle type's rates into fields. The location callback and a one-second timer both read those
 * rates to recompute the running fare in rpTripamount. The end button takes two presses: the first
 * freezes the meter and records the drop-off, and the second sends the frozen fare and distance to
 * the server and opens the trip-completed screen.
 */
package com.mivodor.android.driver.ui.accepttrip

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentSender
import android.content.pm.PackageManager
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.location.Geocoder
import android.location.Location
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.util.Log
import android.view.View

import com.mivodor.android.dilangolibrary.base.BaseActivity
import com.mivodor.android.dilangolibrary.common.showAlert
import com.mivodor.android.dilangolibrary.data.model.Position
import com.mivodor.android.dilangolibrary.data.sources.remote.responses.CreateTripResponse
import com.mivodor.android.dilangolibrary.data.sources.remote.responses.FetchVehicleInfoResponse
import com.mivodor.android.dilangolibrary.data.sources.remote.responses.TripDetailsResponse
import com.mivodor.android.dilangolibrary.gps.OntaGPSUtil
import com.mivodor.android.driver.OntaDriverApp
import com.mivodor.android.driver.R
import com.mivodor.android.driver.ui.home.MainVM
import com.mivodor.android.driver.ui.home.mainhome.HomeVM
import com.mivodor.android.driver.ui.tripcompleted.TripCompletedActivity
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.io.IOException
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.Timer
import java.util.TimerTask

import javax.inject.Inject

import kotlin.math.round
import kotlin.math.sqrt

import kotlinx.android.synthetic.main.activity_road_pick.*

import org.joda.time.DateTime

import retrofit2.Response

/**
 * Road Pick Activity
 */

class RoadPick : BaseActivity() ,SensorEventListener, OnMapReadyCallback {

    /**
     * Gives the current user and vehicle type, and runs the create-trip and end-trip calls; it is
     * injected at the start of onCreate, before any use.
     */
    @Inject
    lateinit var homeVM: HomeVM
    /**
     * Gives the current coordinates, the saved waiting-second count and the vehicle rate lookup.
     */
    @Inject
    lateinit var mainVM: MainVM
    private lateinit var fusedLocationClient: FusedLocationProviderClient
    private lateinit var lastLocation: Location
    /**
     * The fix the next fix is measured from; it is assigned only after a fix has been processed,
     * and prelocation turns true at the same moment, so it is never read before it is set.
     */
    private lateinit var prelocationLan: Location
    public var initialCost: Double = 0.0
    var tripID: String ? = ""  //trip ID to end the trip after trip start
    var tripStart: Boolean = false
    private var locationUpdateState = false
    var timerOn: Boolean = false
    var pickupAddress: String  = ""//to get add name from latlng point address
    var pickupPostition : Position ? = null
    var dropoffAddress: String  = ""//to get add name from latlng point address
    var dropOffPosition : Position? = null
    var tripCharge: Double = 0.0   //  total trip charge, if location position calculate  this value initial charge for 1km + (accumulated distance/km)* csot per km
    var tripDistanceInMeters: Double = 0.0  //distance between origin and destination lat lng points in meters
    var amount: Double = 0.0
    var isEndTrip: Boolean = false
    var currentTime: Date? = null
    var stopTime: Date? = null
    /**
     * Low-pass gravity estimate per axis; it starts near zero and onSensorChanged moves it toward
     * the real gravity over the first samples.
     */
    var gravity = arrayOf(0.01, 0.01, 0.01)
    var acceleration = arrayOf(0.0, 0.0, 0.0)
    /**
     * Largest linear-acceleration magnitude seen since the last timer tick; each tick that had
     * samples resets it to 0.
     */
    var mylist = 0.0
    /**
     * Number of accelerometer samples since the last timer tick.
     */
    var count = 0
    /**
     * Seconds counted as waiting; each tick reloads it from the value saved through
     * mainVM.saveWaiting.
     */
    var waitingseconds: Int = 0
    var waitingMinutes: Int = 0
    var waitingCost: Double = 0.0
    /**
     * Per-minute waiting charge; it stays 2.5 until loadTripChargeInit replaces it with the
     * vehicle's waitingPerMin.
     */
    var waitingRate: Double = 2.5
    var accel: Double = 0.0
    var temp: Double = 0.0
    var rate: Double = 2.5
    var totalTripAmount: Double = 0.0
    /**
     * Whole waiting minutes that are charged; it stays 0 until waitingseconds passes 60 and is
     * then waitingseconds / 60, so 61 gives 1 and 125 gives 2.
     */
    var waitCOSTRP:Int = 0
    /**
     * Daemon timer that drives Waitingtime; the first end press and onDestroy cancel it, and a
     * cancelled java.util.Timer cannot be scheduled again.
     */
    val timer = Timer("schedule", true)
    private lateinit var locationCallback: LocationCallback
    private lateinit var locationRequest: LocationRequest


    private var mAccelerometerRP: Sensor? = null
    private var mSensorManagerRP: SensorManager? = null

    //pre defined initial charges and initial meters
    var initialMeters: Double = 0.0
    /**
     * Together with initialMeters, these are filled by loadTripChargeInit; an unsuccessful
     * response leaves them at these defaults.
     */
    var initialAmount: Double = 0.0
    var amountperKm: Double = 0.0
    var debitRate: Double? = 0.0

    /**
     * False until the first fix has been stored in prelocationLan; while it is false,
     * placeMarkerOnMap adds no distance.
     */
    private var prelocation:Boolean = false



    companion object {
        /**
         * Permission request code used with both requestPermissions calls.
         */
        private const val LOCATION_PERMISSION_REQUEST_CODE = 1
        /**
         * Request code that onActivityResult matches after the location-settings dialog.
         */
        private const val REQUEST_CHECK_SETTINGS = 2
    }


    /**
     * Only asks for the location permission; location updates begin later, in btnConfirmClick. The
     * rates for the vehicle type are fetched as soon as the screen opens.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        OntaDriverApp.appComponent.inject(this)
        setContentView(R.layout.activity_road_pick)

        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), LOCATION_PERMISSION_REQUEST_CODE)
        }
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this)
        // Each fix first updates the meter through placeMarkerOnMap and then becomes the reference
        // point for the next fix.
        locationCallback = object : LocationCallback() {
            override fun onLocationResult(locationResult: LocationResult) {

                super.onLocationResult(locationResult)

                lastLocation = locationResult.lastLocation
                val currentLatLng = LatLng(lastLocation.latitude, lastLocation.longitude)

                placeMarkerOnMap(currentLatLng,lastLocation)
                // Set after placeMarkerOnMap, so each step is measured from the fix before it; the
                // first fix adds nothing because prelocation is still false then.
                prelocationLan = lastLocation
                if(prelocation==false) {
                    prelocation = true
                }

            }
        }

        // Falls back to vehicle type 1 when the user has no vehicle or the vehicle has no type.
        val type = if (homeVM.currentUser.vehicle?.type != null) homeVM.currentUser.vehicle?.type else 1
        loadTripChargeInit(type!!)

    }
    /**
     * Acts as the distance meter: it adds the step from the previous fix to rpdistance and
     * recomputes the fare and waiting cost text from the current rates.
     */
    private fun placeMarkerOnMap(currentLatLng: LatLng, loc: Location ) {

        val markerOptions = MarkerOptions().position(currentLatLng)

        if(prelocation==true){
            val distanceinMeterRP = loc.distanceTo(prelocationLan)
            var distanceinRP = distanceinMeterRP.toString()
            if (distanceinMeterRP>1) {
                //to prevent GPS drift issue waiting time and distance when the distance is less than 1meter ,its not calculated.
                rpdistance = rpdistance+distanceinMeterRP.toDouble()
                Log.d("TAG", distanceinRP)
                Log.d("Total Distance", rpdistance.toString())
                txtDistance.text = "${roundToDecimals(rpdistance / 1000, 2)} Km"


            }
            else{
                Log.d("waited", "yes")
            }
            // Only metres beyond initialMeters are charged per km. For example, initialMeters
            // 1000, initialAmount 100, amountperKm 50, rpdistance 3500, waitCOSTRP 2 and
            // waitingRate 2.5 give 100 + 2.5 × 50 + 5 = 230.
            if(rpdistance>initialMeters){
                rpTripamount = initialAmount +((rpdistance-initialMeters)/1000)*amountperKm + waitCOSTRP.toDouble()*waitingRate
            }
            else{
                rpTripamount = initialAmount + waitCOSTRP.toDouble()*waitingRate
            }
            // Refreshes the whole waiting minutes here as well as in the timer; the fare computed
            // above uses the value held before this refresh.
            if (waitingseconds>60) {
                waitCOSTRP = (waitingseconds / 60)

            }
            txtTotalRP.text = "${roundToDecimals(rpTripamount, 2)} LKR"
            txtWaitingCostRP.text = roundToDecimals(waitCOSTRP.toDouble()*waitingRate, 2)
        }


    }

    /**
     * Builds a 1 s, high-accuracy request; the same request is used for the settings check and,
     * later, for the updates.
     */
    private fun createLocationRequest() {
        locationRequest = LocationRequest().apply {

            interval = 1000
            fastestInterval = 1000
            priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        }

        val builder = LocationSettingsRequest.Builder()
            .addLocationRequest(locationRequest)

        val client = LocationServices.getSettingsClient(this)
        val task = client.checkLocationSettings(builder.build())

        // Updates start when the settings check succeeds. On failure the driver is asked to turn
        // location on, and onActivityResult starts them once that is done.
        task.addOnSuccessListener {
            locationUpdateState = true
            startLocationUpdates()
        }

        // A failure that cannot be resolved, or a SendIntentException, starts nothing, so no
        // distance is measured in that case.
        task.addOnFailureListener { e ->
            if (e is ResolvableApiException){
                try {
                    e.startResolutionForResult(this@RoadPick, REQUEST_CHECK_SETTINGS)
                } catch (sendEx: IntentSender.SendIntentException) {
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // If the driver declines the settings dialog, updates are not started and the distance
        // meter stays at zero.
        if (requestCode == REQUEST_CHECK_SETTINGS && resultCode == Activity.RESULT_OK) {
            locationUpdateState = true
            startLocationUpdates()
        }
    }
    /**
     * Without the fine location permission it only asks for it and returns, so this call starts no
     * updates. The null looper delivers fixes on the calling thread's looper, which is the main
     * thread for both callers.
     */
    private fun startLocationUpdates() {
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), LOCATION_PERMISSION_REQUEST_CODE)
            return
        }
        fusedLocationClient.requestLocationUpdates(locationRequest,
            locationCallback, null /* Looper */)
    }
    /**
     * Starts the trip. The pickup is taken from mainVM's current coordinates in [latitude,
     * longitude] order, which btnEndClick reads back as coordinates[0] and [1]. The saved waiting
     * count is reset before Waitingtime so the timer counts from zero, and the fare starts at
     * initialAmount until the first fix or tick recomputes it.
     */
    @Throws(IOException::class)

    fun btnConfirmClick(view: View) {
        //Roal Pick Trip Start
        waitingTop.visibility = View.VISIBLE
        waitingBottom.visibility = View.VISIBLE
        pickupPostition = Position("Point", arrayListOf(mainVM.getCurreLat().toDouble(), mainVM.getCurreLongtiude().toDouble()))   // create pickupPostiotion to be used in trip create API
        val latitude = mainVM.getCurreLat().toDouble()
        val longitude = mainVM.getCurreLongtiude().toDouble()
        // Geocodes synchronously on the UI thread; an empty address is shown if nothing is found.
        pickupAddress = getAddress(latitude, longitude)
        btnAcceptRP.visibility = View.GONE
        btnRejectRP.visibility = View.GONE
        btnEndRP.visibility = View.VISIBLE

        btnEndRP.isClickable = true
        txtPickUPRP.text = "${pickupAddress}"
        // Reset before the timer starts, because each tick reloads waitingseconds from this saved
        // value.
        mainVM.saveWaiting("0")
        currentTime = Calendar.getInstance().time
        createLocationRequest()
        rpTripamount=initialAmount
        txtDistance.text = "0"
        tripStart = true
        tripCreate()
        Waitingtime()




    }
    /**
     * First press: freezes the meter and records the drop-off. Second press, when isEndTrip is
     * true: sends the trip end to the server.
     */
    @Throws(IOException::class)

    fun btnEndClick(view: View) {
        if (isEndTrip==false){
            // Stopping the timer, the sensor and the location updates freezes rpdistance,
            // waitCOSTRP and rpTripamount, so the second press sends the fare shown at the first.
            timer.cancel()
            mSensorManagerRP!!.unregisterListener(this)
            dropOffPosition = Position("Point", arrayListOf(mainVM.getCurreLat().toDouble(), mainVM.getCurreLongtiude().toDouble()))
            val latitude = mainVM.getCurreLat().toDouble()
            val longitude = mainVM.getCurreLongtiude().toDouble()
            dropoffAddress = getAddress(latitude, longitude)
            var dropoff = dropOffPosition
            var pickup = pickupPostition
            txtDropOffRP.text = "$dropoffAddress"
            //Map when Road Pick
            OntaGPSUtil.getDirection(
                getGeoContext(),
                LatLng(pickup!!.coordinates[0], pickup.coordinates[1]),
                LatLng(dropoff!!.coordinates[0], dropoff.coordinates[1]),
                DateTime.now())
            val type = if (homeVM.currentUser.vehicle?.type != null) homeVM.currentUser.vehicle?.type else 1
            btnEndRP.text = "Finish"
            tripDistance.visibility = View.VISIBLE
            txtInfo.visibility = View.VISIBLE
            var initialMetersAmount = roundToDecimals(initialAmount, 2)
            txtInfo.text = "  Initial charge for first km is ${initialMetersAmount}"
            fusedLocationClient.removeLocationUpdates(locationCallback)
            // Makes the next press of this button go to tripEnd.
            isEndTrip = true
        }else{
            btnEndRP.text = "Finish"
            amount = amount+ waitingCost
            tripEnd()
        }

    }

    /**
     * Disables clicks on the end button while the rates load. A network error shows an alert that
     * closes the activity when dismissed; an unsuccessful response or missing vehicle information
     * leaves the defaults and shows no alert.
     */
    fun loadTripChargeInit(vehicleType: Int) {
        btnEndRP.isClickable = false
        subscription.add(mainVM.getVehicleInformation(vehicleType)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { }
            .doOnTerminate { }
            .subscribe(Consumer { response: Response<FetchVehicleInfoResponse> ->
                if (response.isSuccessful && response.body() != null && response.body()!!.data.vehicleInformation != null) {
                    val  vehicle = response.body()!!.data.vehicleInformation
                    initialMeters = vehicle.initialMeters
                    initialAmount = vehicle.initialMetersAmount
                    amountperKm = vehicle.amountPerKm
                    waitingRate = vehicle.waitingPerMin
                    debitRate = vehicle.debitAmount

                }
            }, Consumer {
                e: Throwable -> e.printStackTrace()
                showAlert("Trip charges", "Network issue blocks loading the trip charges", DialogInterface.OnClickListener { dialog, which -> finish() })
            })
        )

    }




    /**
     * Computes a distance-only charge from tripDistanceInMeters rather than the live meter, shows
     * it, then marks the trip for ending and re-enables the end button.
     */
    fun loadTripCharge(vehicleType: Int) {
        btnEndRP.isClickable = false
        subscription.add(mainVM.getVehicleInformation(vehicleType)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { }
            .doOnTerminate { }
            .subscribe(Consumer { response: Response<FetchVehicleInfoResponse> ->
                if (response.isSuccessful && response.body() != null && response.body()!!.data.vehicleInformation != null) {
                    val  vehicle = response.body()!!.data.vehicleInformation
                    // distance beyond the initial meters, rounded to whole km
                    val extraKm = round((tripDistanceInMeters - vehicle.initialMeters) / 1000)
                    // kotlin.math.round rounds halves to even. With 1000 initial meters, 3600 m
                    // gives 2.6, rounded to 3 extra km, so the charge is initialMetersAmount + 3 ×
                    // amountPerKm; 3500 m gives 2.5, rounded to 2; at or below initialMeters the
                    // extra part is 0.0.
                    tripCharge = vehicle.initialMetersAmount + (if (extraKm > 0) (extraKm * vehicle.amountPerKm) else 0.0)
                    //display Data
                    txtTripChargeRP.text = "LKR ${tripCharge}"
                    txtDistance.text = "${roundToDecimals((tripDistanceInMeters/1000), 2)} km"
                    txtPerKm.text = "${vehicle.amountPerKm} LKR/km"
                    var initialMetersAmount = "${vehicle.initialMetersAmount} LKR"
                    Log.d("initial Cost", initialMetersAmount)
                    txtInfo.text = "  Initial charge for first km is ${initialMetersAmount}"
                    amount = tripCharge
                    isEndTrip = true
                    txtTotalRP.text = "${amount+waitingCost} LKR"
                    btnEndRP.isClickable = true
                }
            }, Consumer {
                    e: Throwable -> e.printStackTrace()
            })
        )
    }



    /**
     * Asks the Geocoder for at most one result and returns its first address line. The call blocks
     * the calling thread, which is the UI thread when the button handlers call it.
     */
    @Throws(IOException::class)
    fun getAddress(latitude: Double, longitude: Double): String {
        val geocoder = Geocoder(this, Locale.getDefault())
        // No result, or no network for the geocoder, gives an empty address.
        val addresses = try { geocoder.getFromLocation(latitude,longitude,1) } catch (e: IOException) { null }
        return addresses?.firstOrNull()?.getAddressLine(0) ?: ""
    }


    /**
     * Starts waiting detection: accelerometer samples build up a per-second window, and the timer
     * checks that window once a second, 1 s after it is scheduled.
     */
    fun Waitingtime(){

        mSensorManagerRP = getSystemService(Context.SENSOR_SERVICE) as SensorManager
        mAccelerometerRP = mSensorManagerRP!!.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)

        // No handler is passed, so onSensorChanged runs on the main thread.
        mSensorManagerRP!!.registerListener(this, mAccelerometerRP, SensorManager.SENSOR_DELAY_GAME)

        val timerTask: TimerTask = object : TimerTask() {
            // Each run is posted to the UI thread, where the sensor samples and location fixes
            // also arrive, so the counters and waiting fields are only touched there.
            override fun run() = this@RoadPick.runOnUiThread {
                // A tick with no samples does nothing and does not reset the window.
                if (count > 0) {


                    // The peak magnitude is scaled by 1000 and divided by the sample count. For
                    // example, a 0.3 m/s² peak over 50 samples gives round(300) / 50 = 6, which is
                    // below 15 and so counts as a waiting second.
                    accel = round(mylist * 1000) / count
                    Log.d("ACCES", "${accel}")

                    // low acceleration means the vehicle is waiting
                    if (accel < 15) {
                        waitingseconds = mainVM.getWaiting().toInt()   //read the saved waiting count
                        waitingseconds++
                        mainVM.saveWaiting(waitingseconds.toString())
                        Log.d("Seconds", mainVM.getWaiting())
                        if (waitingseconds>60) {
                            waitCOSTRP = (waitingseconds / 60)
                        }
                        this@RoadPick.runOnUiThread(java.lang.Runnable {

                            // Shows minutes : seconds. For example, 7 shows "0 : 07", 45 shows "0
                            // : 45" and 125 shows "2 : 05".
                            if(waitingseconds<10){
                                txtWatingTimeRP.text = "0 : " +"0"+ waitingseconds.toString()
                            }
                            else if (waitingseconds<60){
                                txtWatingTimeRP.text = "0 : " + waitingseconds.toString()
                            }else{
                                txtWatingTimeRP.text = (waitingseconds/60).toString()  + " : " +(waitingseconds%60).toString().padStart(2, '0')
                            }
                            // Same fare formula as placeMarkerOnMap, so the total also grows while
                            // the vehicle stands still and no fix adds distance.
                            if(rpdistance>initialMeters)
                                rpTripamount = initialAmount +(((rpdistance-initialMeters)/1000)*amountperKm)+ (waitCOSTRP.toDouble()*waitingRate)
                            else
                                rpTripamount = initialAmount + (waitCOSTRP.toDouble()*waitingRate)

                            txtTotalRP.text = "${roundToDecimals(rpTripamount, 2)} LKR"
                            txtWaitingCostRP.text = roundToDecimals(waitCOSTRP.toDouble()*waitingRate, 2)

                        })



                    }
                    // The window is cleared after every tick that had samples, whether or not the
                    // second counted as waiting.
                    count = 0
                    mylist = 0.0
                }
            }
        }
        timer.scheduleAtFixedRate(timerTask,1000 , 1000 )
    }


    /**
     * Charges whole minutes beyond InitialTime at rate, and also stores the whole minutes in the
     * waitingMinutes field. For example, 185 seconds gives (185 − 5) / 60 = 3 minutes, so
     * InitialTime 1 gives (3 − 1) × 2.5 = 5.0; 0 seconds gives 0.0.
     */
    fun WaitingCost(Waitingseconds: Int , InitialTime:Int): Double {
        var waitingCost: Double = 0.0
        if(Waitingseconds!=0){
            waitingMinutes = Waitingseconds - Waitingseconds % 60
            waitingMinutes /= 60
            waitingCost=((waitingMinutes - InitialTime).toDouble()) * rate
        }


        return waitingCost
    }

    /**
     * Always formats to two decimals, whatever numDecimalPlaces is, with the default locale's
     * decimal sign; for example, 3.14159 gives "3.14".
     */
    fun roundToDecimals(number: Double, numDecimalPlaces: Int): String = "%.2f".format(number)

    override fun onMapReady(p0: GoogleMap?) {

    }


    /**
     * Each sample updates the gravity estimate, derives linear acceleration, and feeds the window
     * that the timer reads.
     */
    override fun onSensorChanged(event: SensorEvent?) {
        if (event == null) {
            return
        }
        // isolate gravity with a low-pass filter
        gravity[0] = 0.8 * gravity[0] + (1 - 0.8) * event.values[0]
        gravity[1] = 0.8 * gravity[1] + (1 - 0.8) * event.values[1]
        gravity[2] = 0.8 * gravity[2] + (1 - 0.8) * event.values[2]

        acceleration[0] = event.values[0] - gravity[0]
        acceleration[1] = event.values[1] - gravity[1]
        acceleration[2] = event.values[2] - gravity[2]

        temp = sqrt(acceleration[0] * acceleration[0] +
                acceleration[1] * acceleration[1] +
                acceleration[2] * acceleration[2])
        // Keeps the peak of the window, not a sum.
        if (temp > mylist) {
            mylist = temp
        }
        count++
    }
    //Create Trip
    fun tripCreate(){
        // Creates the trip on the server with the pickup as both origin and destination and zero
        // amounts, and stores the returned id for tripEnd. A network error shows an alert that
        // closes the activity when dismissed.
        subscription.add(homeVM.CreateTrip(homeVM.currentUser._id, pickupPostition, pickupPostition, pickupAddress, pickupAddress, 0.0,  0.0, 0.0)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer { response: Response<CreateTripResponse> ->
                if (response.isSuccessful && response.body() != null){
                    tripID = response.body()!!.data.trip._id
                    Log.d("trip", "created")
                }
            }, Consumer {
                    e: Throwable -> e.printStackTrace()
                    showAlert("Trip not started", "Network issue blocks the Trip Start process", DialogInterface.OnClickListener { dialog, which -> finish() })
            })
        )
    }
    //end trip when the end button is pressed again
    fun tripEnd(){
        // Sends the frozen fare, debitRate, drop-off and rpdistance in metres. On failure it only
        // prints the error; isEndTrip stays true, so another press of End calls this again.
        subscription.add(homeVM.endTrip(tripID!!, rpTripamount, debitRate!!, dropOffPosition, dropoffAddress, rpdistance)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer { response: Response<TripDetailsResponse> ->
                if (response.isSuccessful && response.body() != null) {
                    tripStart = false
                    // Both values are rounded to two decimals as numbers, whatever decimal sign
                    // the device's locale formats with.
                    TripCompletedActivity.startActivity(this, Math.round(rpTripamount * 100) / 100.0, Math.round(waitingRate*waitCOSTRP * 100) / 100.0)   //Navigate to trip completed page with trip amount and waiting cost
                    mainVM.saveWaiting("0") // reset waiting count when trip ends
                    finish()
                    tripID = response.body()!!.data.trip._id
                    Log.d("trip", "Ended")
                }
            }, Consumer {
                    e: Throwable -> e.printStackTrace()
            })
        )
    }


    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {

    }

    /**
     * Releases the timer, sensor and location updates; the sensor manager is null if confirm was
     * never pressed, which the null check allows for.
     */
    override fun onDestroy() {
        super.onDestroy()
        timer.cancel()
        mSensorManagerRP?.unregisterListener(this)
        fusedLocationClient.removeLocationUpdates(locationCallback)
    }
    /**
     * Grows only by fix-to-fix steps longer than 1 m.
     */
    var rpdistance = 0.0     //whole distanceRP in meteres
    var rpTripamount = 0.0    //initial amount + distance amount + waitingCost
    override fun onBackPressed() {
        // tripStart is true from confirm until a successful tripEnd, so back does nothing during a
        // trip.
        if (tripStart){
            //user cannot press the back button when in trip
        }
        else{
            super.onBackPressed()
        }
    }

}
