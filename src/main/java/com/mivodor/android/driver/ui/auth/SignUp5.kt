/*
 * Final step of a driver sign-up flow: the user picks a revenue licence image and a no-objection
 * image, accepts the terms, and submits. Everything collected in earlier steps lives on the host
 * DriverSignUp activity, which this fragment reads when it sends the request through the injected
 * SignInVM. The order that matters is onAttach setting the activity reference, onCreate injecting
 * the view model, then click handlers. A submit runs validateSignUp5, which writes the chosen or
 * fallback images onto the activity, and only then DriverSignUp, which reads them back. Each Rx
 * request is tracked in one CompositeDisposable that is cleared on detach.
 */
package com.mivodor.android.driver.ui.auth

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.Fragment
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.mivodor.android.dilangolibrary.captureimages.ChooseImageDialog
import com.mivodor.android.dilangolibrary.captureimages.ImageCompresser
import com.mivodor.android.dilangolibrary.captureimages.OnMediaFoundListener
import com.mivodor.android.dilangolibrary.utils.CommonUtils
import com.mivodor.android.driver.OntaDriverApp
import com.mivodor.android.driver.R

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.io.File

import javax.inject.Inject

/**
 * Bundle keys written by newInstance and read back in onCreate.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

/**
 * A simple [Fragment] subclass.
 * Use the [SignUp5.newInstance] factory method to
 * create an instance of this fragment.
 */
class SignUp5 : Fragment() {
    /**
     * Copied from the fragment arguments in onCreate; they stay null when no arguments were set.
     */
    private var param1: String? = null
    private var param2: String? = null
    /**
     * Holds the sign-up and token subscriptions so onDetach can cancel both at once.
     */
    val subscription = CompositeDisposable()

    /**
     * Set by the inject call in onCreate, so any use before onCreate throws because the lateinit
     * is uninitialized.
     */
    @Inject lateinit var signInVM: SignInVM

    /**
     * Set in onAttach to the host activity, and every !! on it below assumes the fragment is still
     * attached.
     */
    private var driverSignUp: DriverSignUp?=null

    /**
     * Hold the files as picked, not the compressed copies, and stay null until the user picks one,
     * which validateSignUp5 treats as absent.
     */
    private var revenueLicenseImage: File?= null
    private var noObjectionImage: File?= null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection runs before anything else in onCreate so signInVM is ready before the view and
        // its click handlers exist.
        OntaDriverApp.appComponent.inject(this)
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_sign_up5, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Tapping the image opens the picker dialog, and its callback both records the file and
        // refreshes the preview.
        getView()!!.findViewById<ImageView>(R.id.imgRevenueLicense).setOnClickListener {
            ChooseImageDialog.newInstance(object : OnMediaFoundListener {
                override fun onPicFileFound(file: File?) {
                    revenueLicenseImage = file
                    // The compressed copy, bounded by 600 and 800, is only loaded into the
                    // preview, while the field above keeps the original file that is later
                    // uploaded.
                    val imageCompresser = ImageCompresser(context)
                    val compressedImagePath =
                        imageCompresser.compressImage(file!!.absolutePath, 600.0f, 800.0f)
                    // If compression returns null the preview is left unchanged, but the picked
                    // file is still recorded.
                    compressedImagePath?.let {
                        val compressImage = File(compressedImagePath)
                        Glide.with(context!!).load(compressImage).into(
                            getView()!!.findViewById<ImageView>(R.id.imgRevenueLicense)
                        )
                    }
                }
            }).show(fragmentManager, "ChooseImage")
        }

        // Same flow as the revenue licence picker, but it writes its own field and preview view.
        getView()!!.findViewById<ImageView>(R.id.imgNoObection).setOnClickListener {
            ChooseImageDialog.newInstance(object : OnMediaFoundListener {
                override fun onPicFileFound(file: File?) {
                    noObjectionImage = file
                    val imageCompresser = ImageCompresser(context)
                    val compressedImagePath =
                        imageCompresser.compressImage(
                            file!!.absolutePath,
                            600.0f,
                            800.0f
                        )
                    compressedImagePath?.let {
                        val compressImage = File(compressedImagePath)
                        Glide.with(context!!).load(compressImage).into(
                            getView()!!.findViewById<ImageView>(R.id.imgNoObection)
                        )
                    }
                }
            }).show(fragmentManager, "ChooseImage")
        }


        // Validation has to run first because it copies the image fields onto the activity, and
        // DriverSignUp reads them from there.
        getView()!!.findViewById<Button>(R.id.btnSignUp).setOnClickListener {
            if (validateSignUp5()) {
                Log.d("Okay", "Ready to sign up")
                // Calls this fragment's DriverSignUp method, and its Boolean result is not used
                // here.
                DriverSignUp()
            }
        }

        // ACTION_DIAL only opens the dialer with the number filled in, so no call permission is
        // involved, and the catch keeps a missing dialer app from crashing the screen.
        getView()!!.findViewById<TextView>(R.id.hotline1txt).setOnClickListener {
            try {
                val intent = Intent(
                    Intent.ACTION_DIAL, Uri.parse("tel:0700000000")
                )
                startActivity(intent)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        // Dials the same number as the first hotline text.
        getView()!!.findViewById<TextView>(R.id.hotline2txt).setOnClickListener {
            try {
                val intent = Intent(
                    Intent.ACTION_DIAL, Uri.parse("tel:0700000000")
                )
                startActivity(intent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    }

    /**
     * Fills both images on the activity first, falling back to its driver licence image for any
     * the user skipped, and then returns false with a message box if the terms box is unchecked.
     * The images are written even on a false return.
     */
    fun validateSignUp5(): Boolean {

        // Missing optional images fall back to the driver license image
        if (revenueLicenseImage == null) {
            driverSignUp!!.setRevenueLicenseImage(driverSignUp!!.getDriverLicenseImage())
        } else {
            driverSignUp!!.setRevenueLicenseImage(revenueLicenseImage)
        }

        if (noObjectionImage == null) {
            driverSignUp!!.setNoObjectionImage(driverSignUp!!.getDriverLicenseImage())
        } else {
            driverSignUp!!.setNoObjectionImage(noObjectionImage)
        }

        val checkBox = getView()!!.findViewById<CheckBox>(R.id.checkBox)
        if (!checkBox.isChecked) {
            CommonUtils.popUpMessageBox(
                context!!,
                1,
                "Please Agree to Our Terms and Conditions"
            ).create().show()
            return false
        }
        return true
    }


    /**
     * Sends every sign-up field and image held by the activity in one signUp call, after the first
     * boolean argument, false. The network work runs on the io scheduler and results come back on
     * the main thread. The activity's progress indicator is shown on subscribe and hidden when the
     * request terminates.
     */
    fun DriverSignUp(): Boolean {
        var status = false
        subscription.add(
            signInVM.signUp(
                false,
                driverSignUp!!.name,
                driverSignUp!!.phone,
                driverSignUp!!.email,
                driverSignUp!!.password,
                driverSignUp!!.permanentaddr,
                driverSignUp!!.presentaddr,
                driverSignUp!!.homeno,
                driverSignUp!!.nic,
                driverSignUp!!.drivinglicence,
                driverSignUp!!.revenucelicence,
                driverSignUp!!.getDriverImage()!!,
                driverSignUp!!.getDriverLicenseImage()!!,
                driverSignUp!!.getVehicleImage()!!,
                driverSignUp!!.getInsuranceImage()!!,
                driverSignUp!!.getRevenueLicenseImage()!!,
                driverSignUp!!.getNoObjectionImage()!!,
                driverSignUp!!.vehicletype
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { driverSignUp!!.showProgress() }
                .doOnTerminate { driverSignUp!!.hideProgress() }
                .doOnError {
                }
                .subscribe({
                    // On success the message box is shown and the host activity is sent back a
                    // step through onBackPressed.
                    if (it.isSuccess) {
                        CommonUtils.popUpMessageBox(
                            context!!,
                            1,
                            "Sign up is successful. \nCabCo will review your request shortly."
                        ).create().show()
                        status = true;
                        driverSignUp!!.onBackPressed()
                    } else {
                        // A failed result's message is parsed, and if the parsed text is null or
                        // blank a fixed support message is shown instead.
                        val errorMsg =
                            CommonUtils.ParseErrorMessages(
                                1,
                                it.message
                            )
                        val displayMsg = if (errorMsg.isNullOrBlank()) "Driver Sign up failed , Please contact CabCo Support Service" else CommonUtils.ParseErrorMessages(
                            1,
                            it.message
                        )
                        CommonUtils.popUpMessageBox(
                            context!!,
                            1,
                            displayMsg
                        ).create().show()
                    }
                }
        ))
        // The request runs asynchronously, so this is the value before the result arrives
        return status
    }


    /**
     * Requests the initial token on the io scheduler and tracks the subscription in the same
     * composite, so onDetach also cancels it.
     */
    fun getInitialToken() {
        subscription.add(
            signInVM.getInitialToken()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    it.isSuccess
                },
                    {
                    })
        )
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The nullable cast gives null for a null activity but throws if the host is some other
        // activity type.
        driverSignUp = activity as DriverSignUp?
    }


    override fun onDetach() {
        super.onDetach()
        // Clearing disposes any request still in flight, so its callbacks cannot reach a null
        // context after detach, while the composite stays reusable if the fragment is attached
        // again.
        subscription.clear()
    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param param1 Parameter 1.
         * @param param2 Parameter 2.
         * @return A new instance of fragment SignUp5.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            SignUp5().apply {
                // Parameters go into the arguments bundle rather than fields so they survive the
                // fragment being recreated by the system.
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }
}
