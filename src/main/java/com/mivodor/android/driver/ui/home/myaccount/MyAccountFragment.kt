/*
 * Shows a driver's account screen. When the view is created it starts two background requests
 * through the injected view model. The first fills a horizontal list of payment methods, and
 * tapping a row opens a dialog with that method's name, description and image. The second fills
 * the trip counts, the LKR amounts and the vehicle header. Both requests run on the IO scheduler,
 * deliver on the main thread, toggle the same progress bar and are added to the base class's
 * subscription; failures print a stack trace and show "Request failed" through the host, which
 * must be a BaseActivity.
 */
package com.mivodor.android.driver.ui.home.myaccount

import android.app.AlertDialog
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.mivodor.android.dilangolibrary.base.BaseActivity
import com.mivodor.android.dilangolibrary.base.BaseFragment
import com.mivodor.android.dilangolibrary.common.showMessage
import com.mivodor.android.dilangolibrary.data.model.CAR
import com.mivodor.android.dilangolibrary.data.model.MINICAR
import com.mivodor.android.dilangolibrary.data.model.MINIVAN
import com.mivodor.android.dilangolibrary.data.model.NANO
import com.mivodor.android.dilangolibrary.data.model.TUKTUK
import com.mivodor.android.dilangolibrary.data.model.VAN
import com.mivodor.android.dilangolibrary.views.ProgressOnta
import com.mivodor.android.driver.OntaDriverApp
import com.mivodor.android.driver.R
import com.squareup.picasso.Picasso

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

class MyAccountFragment : BaseFragment() {

    /**
     * Created with the fragment rather than the view, so the same adapter and its rows are
     * reattached each time the view is rebuilt.
     */
    private var mAdapter = PaymentMethodsAdapter(arrayListOf())

    /**
     * Set by the injection in onCreate, which runs before onViewCreated and loadPayments first
     * read it.
     */
    @Inject
    lateinit var myAccountVM: MyAccountVM

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        OntaDriverApp.appComponent.inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_my_account, container, false)
    }

    /**
     * Builds and shows a one-off dialog for a payment method; all three arguments come straight
     * from the tapped adapter item and are not checked for null.
     */
    fun showPaymentDialog(type: String?, desc: String?, url: String?){
        val alertDialog: AlertDialog?
        val mBuilder = AlertDialog.Builder(context!!)
        // Inflated with a null parent because the view is handed to the dialog builder rather than
        // attached to a container.
        val mView = LayoutInflater.from(context).inflate(R.layout.paymentmodel, null)

        // Set the inflated layout view object
        // to the AlertDialog builder.
        mBuilder.setView(mView)
        // show() returns the created dialog, which the back-button listener below captures to
        // dismiss it; filling the view after showing still works because the dialog displays this
        // same view object.
        alertDialog = mBuilder.show()

        mView.findViewById<TextView>(R.id.txtTitle).text = type
        mView.findViewById<TextView>(R.id.txtdesc).text = desc
        val imgpaymnt = mView.findViewById<ImageView>(R.id.imgpaymnt)
        // Picasso loads the image asynchronously, so the dialog may appear before the picture
        // does.
        Picasso.get().load(url).into(imgpaymnt)

        mView.findViewById<ImageView>(R.id.btnBack).setOnClickListener {
            alertDialog?.dismiss()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        //recycler view properties
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.lstPayment)
        // Horizontal, not reversed, so payment methods scroll sideways in adapter order.
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context,LinearLayoutManager.HORIZONTAL,false)
        recyclerView.adapter = mAdapter

        //on recycler view click
        mAdapter.onItemClick = {
            showPaymentDialog(it.name, it.description, it.image)
            Log.d("TAG",it.name)
        }

        // Started before the dashboard request; the two run concurrently and finish in no fixed
        // order.
        loadPayments()

        subscription.add(
            myAccountVM.getDashboard()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe {
                    // doOnSubscribe sits below subscribeOn, so it runs on the subscribing thread,
                    // the main thread here, which makes touching the view legal.
                    requireView().findViewById<ProgressOnta>(R.id.progressBar).visibility = View.VISIBLE
                }
                .doOnTerminate {
                    // doOnTerminate fires on both success and error, so the spinner is hidden
                    // either way.
                    requireView().findViewById<ProgressOnta>(R.id.progressBar).visibility = View.GONE
                }
                .subscribe(
                    {response ->
                        myAccountVM.getVehicleDetails()
                        // Both checks are needed because a non-2xx response still reaches this
                        // success callback.
                        if (response.isSuccessful && response.body() != null){

                            //set values from api to end
                            if(response.body()?.data !=null){
                                // The !! is backed by the null check on data just above.
                                var categories = response.body()!!.data?.categories

                                 if(categories !=null){
                                     // Counts go through toInt() before printing, so a numeric
                                     // value such as 12.0 shows as 12.
                                     requireView().findViewById<TextView>(R.id.txtTrips).text = categories.allTrips.toInt().toString()
                                     requireView().findViewById<TextView>(R.id.txtAllCompleted).text = categories.completed.toInt().toString()
                                     requireView().findViewById<TextView>(R.id.txtAllRejected).text = categories.rejected.toInt().toString()

                                     // The !! on each amount throws if the server omits it;
                                     // RxJava's lambda subscriber passes that exception to the
                                     // error callback below, so the user sees "Request failed" and
                                     // the remaining fields stay unfilled.
                                     requireView().findViewById<TextView>(R.id.txtTodayEarn).text = "LKR ${roundToDecimals(categories.todayEarnings!!,2)}"

                                     requireView().findViewById<TextView>(R.id.txtTotalAmountAll).text = "LKR ${roundToDecimals(categories.allamount!!,2)}"
                                     requireView().findViewById<TextView>(R.id.txtTodaycom).text = "LKR ${roundToDecimals(categories.todaycommision!!,2)}"
                                     requireView().findViewById<TextView>(R.id.txttotalcom).text = "LKR ${roundToDecimals(categories.totalCommission!!,2)}"
                                     requireView().findViewById<TextView>(R.id.txtPaidAmount).text = "LKR ${roundToDecimals(categories.totalPayment!!,2)}"

                                     // Amount still to pay is total commission minus payments
                                     // made, e.g. 1500.0 - 1200.5 = 299.5, shown as "LKR 299.50";
                                     // it goes negative when more has been paid than owed.
                                     requireView().findViewById<TextView>(R.id.txtamounttopay).text = "LKR ${roundToDecimals(categories.totalCommission!! - categories.totalPayment!!,2)}"

                                     //set the image view on header

                                     when(myAccountVM.getVehicleDetails()?.type){
                                         // Only types 1 to 6 are handled; any other value, or no
                                         // vehicle, leaves the header label and image as they are
                                         // in the layout.
                                         TUKTUK -> {
                                             requireView().findViewById<TextView>(R.id.textView4).text = "TUK"
                                             requireView().findViewById<ImageView>(R.id.mainImageVehicle).setImageResource(R.drawable.mivodor_tuk_icon_small)
                                         }
                                         NANO -> {
                                             requireView().findViewById<TextView>(R.id.textView4).text = "NANO"
                                             requireView().findViewById<ImageView>(R.id.mainImageVehicle).setImageResource(R.drawable.mivodor_nano_icon_small)
                                         }
                                         MINICAR -> {
                                             requireView().findViewById<TextView>(R.id.textView4).text = "MINI CAR"
                                             requireView().findViewById<ImageView>(R.id.mainImageVehicle).setImageResource(R.drawable.mivodor_mini_icon_small)
                                         }
                                         CAR -> {
                                             requireView().findViewById<TextView>(R.id.textView4).text = "SEDAN"
                                             requireView().findViewById<ImageView>(R.id.mainImageVehicle).setImageResource(R.drawable.mivodor_car_icon_small)
                                         }
                                         VAN -> {
                                             requireView().findViewById<TextView>(R.id.textView4).text = "VAN"
                                             requireView().findViewById<ImageView>(R.id.mainImageVehicle).setImageResource(R.drawable.mivodor_van_icon_small)
                                         }
                                         MINIVAN -> {
                                             requireView().findViewById<TextView>(R.id.textView4).text = "MINI VAN"
                                             requireView().findViewById<ImageView>(R.id.mainImageVehicle).setImageResource(R.drawable.mivodor_minivan_icon_small)
                                         }

                                     }

                                 }

                            }
                            
                        }
                    },{
                       // Also reached by exceptions thrown inside the success callback above, not
                       // only by network errors.
                       it?.printStackTrace()
                       (activity as BaseActivity).showMessage("Request failed")
                    }
                )
        )

        // The tap is only logged; no payment flow starts from here.
        requireView().findViewById<TextView>(R.id.txtPayHere).setOnClickListener {
            Log.d("click","checking payments")
        }
    }


    /**
     * Fetches the payment methods into mAdapter, sharing the progress bar and error handling with
     * the dashboard request.
     */
    fun loadPayments(){
        subscription.add(
            myAccountVM.getPaymentMethods()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe {
                    // Runs on the main thread for the same reason as the dashboard's
                    // doOnSubscribe.
                    requireView().findViewById<ProgressOnta>(R.id.progressBar).visibility = View.VISIBLE
                }
                .doOnTerminate {
                    requireView().findViewById<ProgressOnta>(R.id.progressBar).visibility = View.GONE
                }
                .subscribe(
                    { response ->
                        if (response.isSuccessful) {
                            // Asserts that data and paymentMethods are present; a successful
                            // response without them throws here. The fetched list replaces the
                            // rows the adapter kept from an earlier view.
                            mAdapter.clearAll()
                            mAdapter.addItems(response.body()?.data?.paymentMethods!!)
                        }
                    },
                    {
                        // Failed requests leave whatever rows the adapter already held.
                        it.printStackTrace()
                        (activity as BaseActivity).showMessage("Request failed")
                    }
                )
        )
    }

    /**
     * Always formats with exactly two decimals using the default locale, e.g. 1234.567 becomes
     * "1234.57" and 5.0 becomes "5.00".
     */
    fun roundToDecimals(number: Double, numDecimalPlaces: Int): String = "%.2f".format(number)

    /**
     * Only logs the click, matching the txtPayHere listener.
     */
    fun onPaymentClick(view: View){
        Log.d("click","checking payments")
    }

}
