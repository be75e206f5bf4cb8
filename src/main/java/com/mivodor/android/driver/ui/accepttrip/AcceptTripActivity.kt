/*
 * Runs one trip request on the driver's side, from the ringing request through accept, start and
 * end, and charges waiting time worked out from the accelerometer while the trip runs. onCreate
 * fills the screen from a TripData extra. An optional tripaction extra, from startActivity or
 * onNewIntent, moves the screen straight to the accepted, started or cancelled state. The accept
 * button steps tripActions from PENDING to ACCEPTED to STARTED to ENDED, and each step sends a
 * request through acceptTripVM and rebinds the buttons when it succeeds. Once the trip has
 * started, onSensorChanged records peak motion and a sample count, and a one-second timer reads
 * and clears both to decide whether that second counts as waiting time, which is stored through
 * acceptTripVM.
 */
package com.mivodor.android.driver.ui.accepttrip

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.media.Ringtone
import android.media.RingtoneManager
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.View

import com.mivodor.android.dilangolibrary.base.BaseActivity
import com.mivodor.android.dilangolibrary.common.REQUEST_ACCEPT_TRIP
import com.mivodor.android.dilangolibrary.common.showAlert
import com.mivodor.android.dilangolibrary.common.showMessage
import com.mivodor.android.dilangolibrary.common.TripActions
import com.mivodor.android.dilangolibrary.socket.callbacks.OnTripCancelListener
import com.mivodor.android.dilangolibrary.socket.callbacks.OnTripIgnoredRequestListner
import com.mivodor.android.dilangolibrary.socket.responses.SocketResponseTripCancelPassenger
import com.mivodor.android.dilangolibrary.socket.responses.SocketResponseTripRequest
import com.mivodor.android.dilangolibrary.utils.CallPhone
import com.mivodor.android.dilangolibrary.utils.CommonUtils
import com.mivodor.android.driver.OntaDriverApp
import com.mivodor.android.driver.R
import com.mivodor.android.driver.socket.OntaSocketManager
import com.mivodor.android.driver.ui.tripcompleted.TripCompletedActivity

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.Timer
import java.util.TimerTask

import javax.inject.Inject

import kotlin.math.pow
import kotlin.math.sqrt

import kotlinx.android.synthetic.main.activity_accept_trip.*

class AcceptTripActivity : BaseActivity(), OnTripCancelListener, OnTripIgnoredRequestListner,
    SensorEventListener {


    // Stops the request sound if it was started, then shows a dialog whose button closes the
    // screen. runOnUiThread puts the dialog on the main thread whatever thread the socket callback
    // runs on.
    override fun onTripCancelReceived(scketResponseTripCancelPassenger: SocketResponseTripCancelPassenger?) {
        if (r != null) {
            r!!.stop()
        }
        runOnUiThread {
            showAlert("Trip canceled","Sorry, This trip is canceled by the passenger", DialogInterface.OnClickListener() { dialog, which ->
                finish()
            } )
        }
    }

    // Stops the ringtone and closes the screen at once, with no prompt; the response argument is
    // not read.
    override fun onTripIgnoredRequestReceived(socketResponseTripRequest: SocketResponseTripRequest?) {
        if (r != null) {
            r!!.stop()
        }
        Log.d("Trip Ignored","RECIEVED NASH")
        finish()
    }

    // Only Waitingtime sets these two, so mSensorManager stays null until the trip reaches the
    // started state.
    private var mSensorManager: SensorManager? = null
    private var mAccelerometer: Sensor? = null
    // Per-axis gravity estimate for the low-pass filter. It starts near zero, so the first samples
    // after registration count almost wholly as motion until the estimate settles.
    var gravity = arrayOf( 0.01, 0.01, 0.01 )
    var acceleration =arrayOf(0.0,0.0,0.0)
    // The scaled peak per sample, worked out on each tick and compared with 15.
    var accel: Double=0.0
    // Charge per whole waiting minute. It is 2.5 until loadTripChargeInit replaces it with the
    // vehicle's waitingPerMin.
    var rate = 2.5
     // A daemon timer (second argument true), created once with the activity. A cancelled Timer
     // cannot take new tasks.
     val timer = Timer("schedule", true)
    // Largest linear-acceleration magnitude seen since the last tick; count is the number of
    // samples over the same span.
    var mylist: Double=0.0
    var temp: Double=0.0
    var count=0
    // waitingMinutes is written as a side effect of WaitingCost; waitingseconds holds the last
    // value read back from storage.
    var waitingMinutes = 0
    var waitingseconds=0
    // Set only when the screen opens without a tripaction extra.
    var r: Ringtone? = null
    private var tripData: TripData?=null

    // With alpha 0.8, each reading moves the gravity estimate 20% toward itself. For example, an
    // estimate of 0.01 and a reading of 9.81 give 0.8*0.01 + 0.2*9.81 = 1.97.
    override fun onSensorChanged(event: SensorEvent?) {
        if(event!=null) {
            val alpha = 0.8

            // Isolate the force of gravity with the low-pass filter.
            gravity[0] = alpha * gravity[0] + (1 - alpha) * event.values[0]
            gravity[1] = alpha * gravity[1] + (1 - alpha) * event.values[1]
            gravity[2] = alpha * gravity[2] + (1 - alpha) * event.values[2]

            // Remove the gravity contribution with the high-pass filter.
            acceleration[0] = event.values[0]-gravity[0]
            acceleration[1] = event.values[1]-gravity[1]
            acceleration[2] = event.values[2]-gravity[2]

            // Length of the linear-acceleration vector; for example, (3, 4, 0) gives 5. Only the
            // largest value per tick is kept.
            temp=sqrt((acceleration[0] * acceleration[0]) + (acceleration[1] * acceleration[1]) + (acceleration[2] * acceleration[2]));
            if (temp > mylist) {
                mylist = temp
            }
            // Samples are counted so that the tick can scale the peak by how many arrived.
            count+=1;
        }
    }

    // Registers the accelerometer at game rate and schedules the one-second waiting tick. It runs
    // when the trip enters the started state, either after a successful start request or when the
    // screen opens with a STARTED action.
    fun Waitingtime(){

        mSensorManager = getSystemService(Context.SENSOR_SERVICE) as SensorManager
        mAccelerometer = mSensorManager!!.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
        mSensorManager!!.registerListener(this, mAccelerometer, SensorManager.SENSOR_DELAY_GAME)

       // The first run is after 1 s, then every 1 s. Each run is posted to the UI thread, where the
       // sensor samples also arrive, so the counters and views are only touched there.
       timer.scheduleAtFixedRate(object : TimerTask() {
            override fun run() = runOnUiThread {
                // A tick with no samples in the last second is skipped. This avoids a division by
                // zero and leaves the waiting time unchanged.
                if(count>0) {

                    // Peak times 1000, rounded, divided by the number of samples. For example, a
                    // peak of 0.3 over 50 samples gives 300/50 = 6, under 15, so the second
                    // counts. A peak of 1.0 over 50 samples gives 20, so it does not.
                    accel = Math.rint(mylist*1000) /count;
                    // Count a second as waiting time while the vehicle is almost still
                    if(accel<15){
                        // The count is read back from storage on each tick, so the waiting time
                        // carries over to a new instance of this screen. parseInt throws if the
                        // stored text is not a decimal integer.
                        waitingseconds= Integer.parseInt(acceptTripVM.getWaiting())
                        waitingseconds+=1
                        acceptTripVM.saveWaiting(waitingseconds.toString())

                    }
                    // Clears the peak for the next one-second window.
                    mylist=0.0

                    runOnUiThread(object :Runnable{
                        override fun run() {
                            // WaitingCost also updates waitingMinutes for the label below. For
                            // example, 125 seconds gives 2 minutes and 2*2.5 = 5.0, shown as "2 :
                            // 05".
                            waitingCost = roundToDecimals(WaitingCost(waitingseconds, 0), 2)
                            // Pads seconds below 10 with a leading zero, so the label reads "m :
                            // ss".
                            if (waitingseconds % 60 < 10) {

                                txtWaitingTime.setText(waitingMinutes.toString() + " : 0" + (waitingseconds % 60).toString())
                            } else {
                                txtWaitingTime.setText(waitingMinutes.toString() + " : " + (waitingseconds % 60).toString())
                            }
                            // The fare from the trip data plus the waiting charge rounded to two
                            // places.
                            totalTripAmount = tripAmount + waitingCost
                            txtWaitingcost.setText(waitingCost.toString())
                            txtTotal.setText(totalTripAmount.toString())
                            // count and mylist are both cleared on the UI thread, so no sample
                            // falls between the two.
                            count=0;

                        }
                    })
                }
            }
        }, 1000,1000)


    }

    // Scales up, rounds to the nearest long with ties upward, and scales back. For example, 7.456
    // at 2 places gives 745.6, then 746, then 7.46.
    fun roundToDecimals(number: Double, numDecimalPlaces: Int): Double {
        val factor = 10.0.pow(numDecimalPlaces.toDouble())
        return Math.round(number * factor) / factor
    }

    // Charges only whole minutes, minus `print` minutes (callers pass 0). For example, 59 seconds
    // gives 0.0 and 61 seconds gives 1*rate. At zero seconds it returns early and leaves
    // waitingMinutes as it was.
    fun WaitingCost(secondsCount: Int, print: Int):Double{
        if (secondsCount == 0){
            return 0.0
        }

        waitingMinutes = (secondsCount - secondsCount % 60) / 60;
        return (waitingMinutes - print)*rate
    }

    // Accuracy changes are ignored; only the sample values are used.
    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {

    }


    companion object {
        /**
         * Location and phone are added only with an action other than NONE, because the receiving
         * side checks for the tripaction extra to decide whether to restore a state.
         * FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing instance forward, and that instance
         * gets the extras in onNewIntent rather than onCreate. The result comes back under
         * REQUEST_ACCEPT_TRIP.
         */
        fun startActivity(
            context: Activity,
            tripData: TripData,
            actions: TripActions = TripActions.NONE,
            latitude: Double = 0.0,
            longitude: Double = 0.0,
            phone: String?


        ) {
            val intent = Intent(context, AcceptTripActivity::class.java)
            intent.putExtra("tripdata", tripData)
            if (actions != TripActions.NONE) {
                // Sent as an ordinal and turned back with TripActions.values(), so both sides
                // depend on the enum's declaration order.
                intent.putExtra("tripaction", actions.ordinal)
                intent.putExtra("latitude", latitude)
                intent.putExtra("longitude", longitude)
                intent.putExtra("phone", phone)

            }
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            context.startActivityForResult(intent, REQUEST_ACCEPT_TRIP)
        }
    }

    // Filled by the inject call in onCreate; nothing may use it before that call.
    @Inject
    lateinit var acceptTripVM: AcceptTripVM
    private lateinit var callPhone: CallPhone
    // Selects what onAcceptClick does. A fresh request starts at PENDING.
    private var tripActions = TripActions.PENDING


    var waitingCost = 0.0
    var totalTripAmount = 0.0

    // Stays empty when the intent has no tripdata extra.
    var tripId: String = "";
    private var tripAmount=0.0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_accept_trip)
        // The waiting panel stays hidden until the trip starts.
        layoutWaiting.visibility=View.GONE


        // Injection must come before acceptTripVM is used in loadTripChargeInit below.
        OntaDriverApp.appComponent.inject(this)
        callPhone = CallPhone(this)


        if (intent.hasExtra("tripdata")) {
            tripData = intent.getParcelableExtra("tripdata")
            tripId = tripData!!.tripId
            tripAmount= tripData!!.tripAmount
            txtTripCharge.text = "LKR " + tripAmount
            txtName.text = tripData!!.name
            txtPickup.text = tripData!!.pickUp
            txtDropOff.text = tripData!!.dropOff
            // The destination stays hidden until the trip is accepted.
            txtDropOff.visibility=View.GONE
            lblDestination.visibility=View.GONE
            ratingBar2.rating=tripData!!.passengerRatings.toFloat()
            // Socket listeners are attached only when trip data is present, the same condition
            // onRestart uses.
            OntaSocketManager.getInstance().listenTripCancel(this@AcceptTripActivity)
            OntaSocketManager.getInstance().listenTripIgnored(this@AcceptTripActivity)




        }

        if (intent.hasExtra("tripaction")) {
            // Turns the ordinal back into the enum; see startActivity.
            tripActions = TripActions.values()[intent.getIntExtra("tripaction", 0)]
            val latitude = intent.getDoubleExtra("latitude", 0.0)
            val longitude = intent.getDoubleExtra("longitude", 0.0)
            val phone = intent.getStringExtra("phone")

            actAccordingTripAction(tripActions, latitude, longitude, phone)
        }else{
            // The sound plays only for a new request, that is, when no tripaction extra is
            // present. It uses the raw resource "notify" in this package.
            val notification: Uri = Uri.parse("android.resource://" + packageName + "/raw/notify");
             r = RingtoneManager.getRingtone(getApplicationContext(), notification);
            r!!.play()
        }
        // Loads the waiting rate for the driver's vehicle type; until the response arrives, rate
        // stays 2.5.
        loadTripChargeInit(acceptTripVM.getDriverVehicleInfo()!!.type!!)

    }

    // Reapplies an action delivered to the running instance. Trip data, tripId and tripAmount keep
    // their values from the first intent, and no sound is played.
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent!!.hasExtra("tripaction")) {
            tripActions = TripActions.values()[intent.getIntExtra("tripaction", 0)]
            val latitude = intent.getDoubleExtra("latitude", 0.0)
            val longitude = intent.getDoubleExtra("longitude", 0.0)
            val phone = intent.getStringExtra("phone")

            actAccordingTripAction(tripActions, latitude, longitude, phone)
        }
    }

    // Passes the results on to callPhone after the base class has handled them.
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        callPhone.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    // Restores the screen for a trip already under way. STARTED also starts the waiting timer
    // here, because no start request is sent on this path. CANCELED hides the trip views and
    // relabels accept as OK, which onAcceptClick then treats as close. Any other action leaves the
    // new-request layout.
    private fun actAccordingTripAction(
        tripActions: TripActions,
        latitude: Double,
        longitude: Double,
        phone: String
    ) {
        when (tripActions) {
            TripActions.ACCEPTED -> {
                txtDropOff.visibility=View.VISIBLE
                lblDestination.visibility=View.VISIBLE
                tripAfterAcceptedAction(latitude, longitude, phone)
            }
            TripActions.STARTED -> {
                layoutinfo.visibility=View.GONE
                textView14.text="ONGOING TRIP"
                txtDropOff.visibility=View.VISIBLE
                lblDestination.visibility=View.VISIBLE
                Waitingtime()
                tripAfterStartedAction(latitude,longitude,phone)
            }
            TripActions.CANCELED->
            {
                btnReject.visibility=View.GONE
                btnMap.visibility=View.GONE
                maplayout.visibility=View.GONE
                btnCallPassenger.visibility=View.GONE;
                linearLayout5.visibility=View.GONE;
                tripDetals.visibility=View.GONE;
                layoutWaiting.visibility=View.GONE;
                textView14.text="TRIP IS CANCELLED";
                btnAccept.setText(R.string.ok)

            }
            else -> {
            }
        }
    }


    // Dispatches on tripActions. Each successful request moves the state forward, so the same
    // button sends accept, then start, then end.
    fun onAcceptClick(view: View) {


        if(r!=null){
            r!!.stop()
        }
        when (tripActions) {

            TripActions.PENDING -> {
                // The request runs on the io scheduler and its result is handled on the main
                // thread; the progress bar shows while it is in flight.
                subscription.add(acceptTripVM.acceptTrip(tripId).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe { progressBar.visibility = View.VISIBLE }
                    .doOnTerminate { progressBar.visibility = View.GONE }
                    .doOnError {
                        // doOnError runs before the error consumer below, so a failure shows this
                        // message and then also runs that consumer, which closes the screen.
                        showMessageWithTryAgain("Trip Accept Failed", "Network issue blocks the Trip Accept process")
                    }
                    .subscribe({ response ->
                        if (response.isSuccessful) {
                            showMessage("Trip accepted successfully")
                            // Resets the stored waiting seconds so the coming trip counts from
                            // zero and getWaiting has a number to parse.
                            acceptTripVM.saveWaiting("0");
                            txtDropOff.visibility=View.VISIBLE
                            lblDestination.visibility=View.VISIBLE
                            acceptTripVM.saveLastTripId(response.body()?.data?.trip?._id!!)
                            // Navigation and call targets use the pickup position; its first and
                            // second coordinates are passed as the latitude and longitude
                            // arguments, in that order.
                            tripAfterAcceptedAction(
                                response.body()!!.data.trip.startPosition!!.coordinates[0],
                                response.body()!!.data.trip.startPosition!!.coordinates[1],
                                response.body()!!.data.trip.passenger!!.phone!!
                            )
                        } else {
                            // Other failure codes show nothing and leave the state PENDING, so the
                            // button can be pressed again.
                            if (response.code() == 404) {
                                showMessageWithOK("Sorry, this trip does not exist now")
                            }
                        }

                    }, {
                        showMessage("Failed accepting, try again")
                        // Sets ERROR before closing, so the state no longer matches any branch.
                        tripActions = TripActions.ERROR
                        finish()
                    }))
            }
            TripActions.ACCEPTED -> {

                // Start request. On success the waiting timer begins and navigation switches to
                // the trip's end position.
                subscription.add(acceptTripVM.startTrip(tripId).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe { progressBar.visibility = View.VISIBLE }
                    .doOnTerminate { progressBar.visibility = View.GONE }
                    .doOnError {
                        showMessageWithTryAgain("TripStartFailed", "Network issue blocks the trip Start process")
                    }
                    .subscribe({ response ->
                        if (response.isSuccessful) {
                            showMessage("Trip started successfully")
                            layoutinfo.visibility=View.GONE;
                            textView14.text="ONGOING TRIP"
                            Waitingtime()
                            tripAfterStartedAction(
                                response.body()!!.data.trip.endPosition!!.coordinates[0],
                                response.body()!!.data.trip.endPosition!!.coordinates[1],
                                response.body()!!.data.trip.passenger!!.phone!!
                            )
                        } else {
                            if (response.code() == 404) {
                                showMessageWithOK("Sorry, this trip does not exist now")
                            }
                        }


                    }, {
                        showMessage("Failed accepting, try again")
                        finish()
                    }))

            }
            TripActions.STARTED -> {

                // Falls back to 0.0 when the vehicle info or its debitAmount is null.
                val debitAmount = acceptTripVM.getDriverVehicleInfo()?.debitAmount ?: 0.0
                // The timer and sensor are stopped before the end request, so totalTripAmount no
                // longer changes after it is sent. This assumes Waitingtime has already run,
                // because it is what sets mSensorManager. The total is worked out here from the
                // stored waiting time as well, since no tick may have run yet.
                timer.cancel()
                mSensorManager!!.unregisterListener(this)
                // For example, a stored "185" gives 3 minutes and 3*rate, rounded to two places.
                waitingCost = roundToDecimals(WaitingCost(Integer.parseInt(acceptTripVM.getWaiting()), 0), 2)
                totalTripAmount = tripAmount + waitingCost

                subscription.add(
                    acceptTripVM.endTrip(tripId, totalTripAmount, debitAmount).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSubscribe { progressBar.visibility = View.VISIBLE }
                        .doOnTerminate { progressBar.visibility = View.GONE }
                        .doOnError {
                            showMessageWithTryAgain("TripEndFailed", "Network issue blocks the Trip End process")
                        }
                        .subscribe({ response ->
                            if (response.isSuccessful) {
                                showMessage("Trip ended successfully")
                                // ENDED matches only the else branch, so a further press does
                                // nothing.
                                tripActions = TripActions.ENDED
                                TripCompletedActivity.startActivity(
                                    this,
                                    totalTripAmount,
                                    waitingCost
                                )
                                // Clears the stored waiting seconds only after the end request
                                // succeeds.
                                acceptTripVM.saveWaiting("0");
                                finish()
                            }
                        }, {
                            showMessage("Failed accepting, try again")
                            finish()
                        })
                )
            }
            // In the cancelled state the button reads OK and just closes the screen.
            TripActions.CANCELED ->{
                finish();
            }
            else -> {
            }
        }
    }

    // Closes the screen after the base class has handled the OK button.
    override fun okClicked() {
        super.okClicked()
        finish();
    }

    // Moves to ACCEPTED so the next press sends start. Both call buttons and both map buttons are
    // bound to the pickup point and the passenger's phone, and an empty phone shows a message
    // instead of calling.
    fun tripAfterAcceptedAction(latitude: Double, longitude: Double, phone: String) {
        tripActions = TripActions.ACCEPTED
        btnAccept.setText(R.string.start)
        btnReject.setText(R.string.cancel)
        btnMap.visibility=View.VISIBLE
        layoutWaiting.visibility=View.GONE;
        btnCallPassenger.visibility=View.VISIBLE;
        maplayout.visibility=View.GONE;
        layoutconfirm.setPadding(0,0,0,0);
        layoutreject.setPadding(0,0,0,0);
        btnCallPassenger.setOnClickListener {
            if (phone.isEmpty()) {
                showMessage("Number is not available")
                return@setOnClickListener
            }
            callPhone.reQuestCall(phone)
        }
        btnCallPassenger2.setOnClickListener {
            if (phone.isEmpty()) {
                showMessage("Number is not available")
                return@setOnClickListener
            }
            callPhone.reQuestCall(phone)
        }

        btnMap.setOnClickListener {
            CommonUtils.startNavigation(this, latitude, longitude)
        }
        btnMap2.setOnClickListener {
            CommonUtils.startNavigation(this, latitude, longitude)
        }
    }
    // Looks up the waiting rate for a vehicle type. A failure or an empty body leaves rate
    // unchanged and only reports the error.
    fun loadTripChargeInit(vehicleType: Int) {


        subscription.add(acceptTripVM.getVehicleInformation(vehicleType).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { }
            .doOnTerminate { }
            .subscribe({ response ->
                if (response.isSuccessful && response.body() != null) {
                    if (response.body()!!.data.vehicleInformation != null) {
                        rate = response.body()!!.data.vehicleInformation.waitingPerMin

                    }
                }
            }, {
                it.printStackTrace()
                showMessage("Failed loading the waiting rate")
            }))
    }

    // Moves to STARTED so the next press sends end. The reject and first map buttons are hidden,
    // the waiting panel and map layout are shown, and the remaining buttons are rebound to the
    // destination.
    fun tripAfterStartedAction(latitude: Double, longitude: Double, phone: String) {
        tripActions = TripActions.STARTED
        btnAccept.setText(R.string.end)
        btnReject.visibility=View.GONE
        btnMap.visibility=View.GONE
        layoutWaiting.visibility=View.VISIBLE;
        btnCallPassenger.visibility=View.GONE;
        maplayout.visibility=View.VISIBLE;
        layoutconfirm.setPadding(0,0,0,0);
        layoutreject.setPadding(0,0,0,0);

        btnAccept.setBackgroundColor(getResources().getColor(R.color.rejecttrip))
        btnMap.setOnClickListener {
            CommonUtils.startNavigation(this, latitude, longitude)
        }

        btnCallPassenger.setOnClickListener {
            if (phone.isEmpty()) {
                showMessage("Number is not available")
                return@setOnClickListener
            }
            callPhone.reQuestCall(phone)
        }
        btnMap2.setOnClickListener {
            CommonUtils.startNavigation(this, latitude, longitude)
        }

        btnCallPassenger2.setOnClickListener {
            if (phone.isEmpty()) {
                showMessage("Number is not available")
                return@setOnClickListener
            }
            callPhone.reQuestCall(phone)
        }


    }


    // Branches on the button's text. "Cancel" must equal the text of R.string.cancel, which
    // tripAfterAcceptedAction sets. Any other label means a pending request is being rejected;
    // that path sends no request and shows only a dialog.
    fun onRejectClick(view: View) {
        if(r!=null){
            r!!.stop()
        }
        Log.d("TEST nn ",btnReject.text.toString())
        if (btnReject.text == "Cancel") {
            // Any reply that arrives, whatever its status code, takes the first consumer and
            // returns RESULT_CANCELED.
            subscription.add(acceptTripVM.cancelTrip(tripId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { progressBar.visibility = View.VISIBLE }
                .doOnTerminate { progressBar.visibility = View.GONE }
                .doOnError {
                    showMessageWithTryAgain("TripReject", "Network issue blocks the Trip Reject process")
                }.subscribe({ response ->
                    showMessage("Trip canceled successfully")
                    this.setResult(Activity.RESULT_CANCELED)
                    finish()

                }, {
                    showMessage("Failed accepting, try again")
                    finish()
                }))

        }else {
            // A dialog that cannot be dismissed, so the screen closes only through its OK button.
            val builder = AlertDialog.Builder(this)
            builder.setMessage("Trip Rejected Successfully")
                .setTitle("Info")
                .setCancelable(false)
                .setPositiveButton(
                    "OK",
                    DialogInterface.OnClickListener { dialog, id ->
                        finish()
                    })
            val alert = builder.create()
            alert.show()
        }

    }

    // The socket listeners are attached in onCreate, detached in onStop and attached again in
    // onRestart, so this screen receives cancel and ignored events whenever it is in front.
    override fun onStop() {
        // Passing null detaches this screen from the socket events while it is not visible.
        super.onStop()
        OntaSocketManager.getInstance().listenTripCancel(null)
        OntaSocketManager.getInstance().listenTripIgnored(null)
    }

    override fun onRestart() {
        super.onRestart()
        // Uses the same condition as onCreate, so a screen opened without trip data never listens.
        if (tripData != null) {
            OntaSocketManager.getInstance().listenTripCancel(this@AcceptTripActivity)
            OntaSocketManager.getInstance().listenTripIgnored(this@AcceptTripActivity)
        }
    }

    // Stops the waiting tick; the ?. call skips unregistering when Waitingtime never ran.
    override fun onDestroy() {
        super.onDestroy()
        timer.cancel()
        mSensorManager?.unregisterListener(this)
    }

    // The back key is consumed, so the screen closes only through its buttons, dialogs or socket
    // events.
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

}
