/*
 * Shows the driver's home screen: an online switch, the rating, the driver code, a profile picture
 * and a road-pick button that asks the host MainActivity to create a trip. Every value comes from
 * the user stored in preferences and read through HomeVM, which is injected in onCreate before
 * onActivityCreated reads it. Toggling the switch sends an availability request. On success the
 * stored user is updated and the label and button colour follow. On failure the switch is flipped
 * back under the undoing flag, so the listener sends no second request.
 */
package com.mivodor.android.driver.ui.home.mainhome

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.AppCompatRatingBar
import android.support.v7.widget.SwitchCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.mivodor.android.dilangolibrary.base.BaseFragment
import com.mivodor.android.dilangolibrary.common.showMessage
import com.mivodor.android.dilangolibrary.views.ProgressOnta
import com.mivodor.android.driver.OntaDriverApp
import com.mivodor.android.driver.R
import com.mivodor.android.driver.ui.home.MainActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

class HomeFragment : BaseFragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection has to run here, because onActivityCreated reads the lateinit homeVM and the
        // field stays unset until this call.
        OntaDriverApp.appComponent.inject(this)
    }

    @Inject
    lateinit var  homeVM: HomeVM
    private var mainActivity: MainActivity? = null
    /** Set while a failed change is undone on the switch, so that undoing it sends no request. */
    private var undoing = false
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_home, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        requireView().findViewById<Button>(R.id.btnRoadPick).setOnClickListener {
            // mainActivity is set in onAttach, so it is available by the time the view exists.
            mainActivity!!.createTrip("Trip")
        }

        val switch=requireView().findViewById<SwitchCompat>(R.id.swOnline)
        var availability=homeVM.currentUser.vehicle?.availability
        // The switch takes its starting state before the listener is attached below, so this
        // assignment sends no request. It needs a stored user whose vehicle has availability set.
        switch.isChecked= availability!!
        val swOnline=requireView().findViewById<SwitchCompat>(R.id.swOnline)

        // The first label follows the stored availability, so a driver saved as online sees
        // "Online" on opening.
        if(swOnline.isChecked){
            requireView().findViewById<TextView>(R.id.txtOnlineText).text = "Online"
        }
        else{
            requireView().findViewById<TextView>(R.id.txtOnlineText).text = "Offline"
        }
        requireView().findViewById<SwitchCompat>(R.id.swOnline).setOnCheckedChangeListener { buttonView, value ->
            if (undoing) return@setOnCheckedChangeListener
            val swOnline=requireView().findViewById<SwitchCompat>(R.id.swOnline)
            // Sends the switch's new state; the progress bar stays visible until the request
            // succeeds or errors. The request is dropped when the fragment is destroyed.
            subscription.add(homeVM.changeAvailability(swOnline.isChecked).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe{
                    requireView().findViewById<ProgressOnta>(R.id.progressBar).visibility = View.VISIBLE
                }.doOnTerminate {
                requireView().findViewById<ProgressOnta>(R.id.progressBar).visibility = View.GONE
            }.subscribe({
                    response ->
                if(response.isSuccessful){
                    showMessage("Changed status successfully")
                    // currentUser reads preferences afresh on each access, so this copy is changed
                    // and then written back with saveCurrentUser. Changing the object alone would
                    // not persist.
                    val user = homeVM.currentUser
                    user.vehicle!!.availability=requireView().findViewById<SwitchCompat>(R.id.swOnline).isChecked
                    homeVM.saveCurrentUser(user)

                    // The road-pick button turns green when online and gray when offline, matching
                    // the label.
                    if(requireView().findViewById<SwitchCompat>(R.id.swOnline).isChecked){
                        requireView().findViewById<TextView>(R.id.txtOnlineText).text = "Online"
                        requireView().findViewById<Button>(R.id.btnRoadPick).setBackgroundResource(R.drawable.shape_round_green_butt)

                    }
                    else{
                        requireView().findViewById<TextView>(R.id.txtOnlineText).text = "Offline"
                        requireView().findViewById<Button>(R.id.btnRoadPick).setBackgroundResource(R.drawable.shape_round_gray_butt)
                    }
                }else{
                    showMessage("Failed changing status")
                    // For example, if the driver switches on, value is true. When the request
                    // fails, isChecked is set to false, which fires this listener again, and it
                    // returns at once because undoing is true.
                    undoing = true
                    buttonView.isChecked = !value
                    undoing = false
                }


            },{
                // Network or parsing errors land here; the stored user is left unchanged and the
                // switch goes back to it.
                showMessage("Failed changing status")
                undoing = true
                buttonView.isChecked = !value
                undoing = false
            }))
        }
        val ratingBar=requireView().findViewById<AppCompatRatingBar>(R.id.ratingBar)
        // The stored user must have a non-null rate. It is shown both as stars and as text below.
        ratingBar.rating= homeVM.currentUser.rate!!.toFloat()

        requireView().findViewById<TextView>(R.id.txtRatings).text = homeVM.currentUser.rate?.toString()

        val user=homeVM.currentUser
        // The vehicle must be non-null here. A missing driver code hides its text view instead of
        // leaving it empty.
        val drivercode=user.vehicle!!.drivercode
        if(drivercode!=null){
            requireView().findViewById<TextView>(R.id.txtDriverCode).text = drivercode
        }else{
            requireView().findViewById<TextView>(R.id.txtDriverCode).visibility = View.GONE
        }
        // Loads the bundled profile drawable, cropped to a circle.
        Glide.with(this)
            .load(R.drawable.profile)
            .apply(RequestOptions.circleCropTransform())
            .into(requireView().findViewById<ImageView>(R.id.imageView2))
    }



    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // The host must be a MainActivity. A null activity gives null, and any other type fails
        // the cast.
        mainActivity = activity as MainActivity?

    }
    override fun onDetach() {
        super.onDetach()

    }

}
