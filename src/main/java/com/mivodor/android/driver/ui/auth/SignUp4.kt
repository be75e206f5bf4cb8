/*
 * Collects the four photos needed for driver sign-up: driver, driving licence, vehicle and
 * insurance. Tapping an image view opens a ChooseImageDialog; the picked file is kept in its own
 * field, and a compressed copy is loaded into that view as a preview. On the sign-up button,
 * validateSignUp4 checks the fields in a fixed order, hands each image to the hosting DriverSignUp
 * activity, and asks it to show the next step only when all four are present. The activity
 * reference comes from onAttach, so attachment must come before any button press.
 */
package com.mivodor.android.driver.ui.auth

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.bumptech.glide.Glide
import com.mivodor.android.dilangolibrary.captureimages.ChooseImageDialog
import com.mivodor.android.dilangolibrary.captureimages.ImageCompresser
import com.mivodor.android.dilangolibrary.captureimages.OnMediaFoundListener
import com.mivodor.android.dilangolibrary.utils.CommonUtils
import com.mivodor.android.driver.R

import kotlinx.android.synthetic.main.fragment_sign_up4.view.*

import java.io.File

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

/**
 * A simple [Fragment] subclass.
 * Use the [SignUp4.newInstance] factory method to
 * create an instance of this fragment.
 *
 */
class SignUp4 : Fragment() {
    private var param1: String? = null
    private var param2: String? = null
    /**
     * Picked image files, null until a choice arrives; these original files, not the compressed
     * previews, are what validation passes on to the activity.
     */
    private var driverImage: File? = null
    private var driverLicenseImage: File? = null
    private var vehicleImage: File? = null
    private var insuranceImage: File? = null

    /**
     * Set in onAttach; receives the four images and the showNext call.
     */
    private var driverSignUp: DriverSignUp? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_sign_up4, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Moves on only when all four images are chosen; each failed check shows its own message
        // first.
        getView()!!.btnSignUp.setOnClickListener { _ ->
            if (validateSignUp4()) {
                driverSignUp!!.showNext(4)
            }
        }

        getView()!!.imgDriverPhoto.setOnClickListener {
            // The listener writes straight into this fragment's driverImage field. The four picker
            // blocks differ only in the field and view they use, and all four dialogs are shown
            // under the same "ChooseImage" tag.
            ChooseImageDialog.newInstance(object : OnMediaFoundListener {
                override fun onPicFileFound(file: File?) {
                    driverImage = file

                    val imageCompresser = ImageCompresser(context)
                    // Compression targets 600 by 800 and produces a separate file, whose path is
                    // used only for the on-screen preview.
                    val filepath =
                            imageCompresser.compressImage(driverImage!!.absolutePath, 600f,
                                    800f)
                    // A null path from the compressor leaves the old preview showing. The field
                    // already holds the new file, so validation still counts the choice.
                    if (filepath != null) {
                        val compressedImage = File(filepath)
                        Glide.with(context!!).load(compressedImage).into(getView()!!.imgDriverPhoto)
                    }
                }
            }).show(fragmentManager, "ChooseImage")
        }

        getView()!!.imgDriverLicense.setOnClickListener {
            ChooseImageDialog.newInstance(object : OnMediaFoundListener {
                override fun onPicFileFound(file: File?) {
                    driverLicenseImage = file

                    val imageCompresser = ImageCompresser(context)
                    val filepath =
                            imageCompresser.compressImage(driverLicenseImage!!.absolutePath, 600f,
                                    800f)
                    if (filepath != null) {
                        val compressedImage = File(filepath)
                        Glide.with(context!!).load(compressedImage).into(getView()!!.imgDriverLicense)
                    }
                }
            }).show(fragmentManager, "ChooseImage")
        }

        getView()!!.imgvehicle.setOnClickListener {
            ChooseImageDialog.newInstance(object : OnMediaFoundListener {
                override fun onPicFileFound(file: File?) {
                    vehicleImage = file

                    val imageCompresser = ImageCompresser(context)
                    val filepath =
                            imageCompresser.compressImage(vehicleImage!!.absolutePath, 600f, 800f)
                    if (filepath != null) {
                        val compressedImage = File(filepath)
                        Glide.with(context!!).load(compressedImage).into(getView()!!.imgvehicle)
                    }
                }
            }).show(fragmentManager, "ChooseImage")
        }

        getView()!!.imgInsurance.setOnClickListener {
            ChooseImageDialog.newInstance(object : OnMediaFoundListener {
                override fun onPicFileFound(file: File?) {
                    insuranceImage = file

                    val imageCompresser = ImageCompresser(context)
                    val filepath =
                            imageCompresser.compressImage(insuranceImage!!.absolutePath, 600f,
                                    800f)
                    if (filepath != null) {
                        val compressedImage = File(filepath)
                        Glide.with(context!!).load(compressedImage).into(getView()!!.imgInsurance)
                    }
                }
            }).show(fragmentManager, "ChooseImage")
        }
    }

    /**
     * Checks driverImage, driverLicenseImage, vehicleImage and insuranceImage in that order and
     * stops at the first missing one with a message box. Every image checked before it has already
     * been handed to the activity, so a failure at the third check leaves the first two set there.
     */
    fun validateSignUp4(): Boolean {
        if (driverImage == null) {
            CommonUtils.popUpMessageBox(context!!, 1, "Please Select a Driver Image").create().show()
            return false
        } else {
            driverSignUp!!.setDriverImage(driverImage)
        }

        if (driverLicenseImage == null) {
            CommonUtils.popUpMessageBox(context!!, 1, "Please Select a Driver License Image").create().show()
            return false
        } else {
            driverSignUp!!.setDriverLicenseImage(driverLicenseImage)
        }
        if (vehicleImage == null) {
            CommonUtils.popUpMessageBox(context!!, 1, "Please Select a Vehicle Image").create().show()
            return false
        } else {
            driverSignUp!!.setVehicleImage(vehicleImage)
        }
        if (insuranceImage == null) {
            CommonUtils.popUpMessageBox(context!!, 1, "Please Select a Insurance Image").create().show()
            return false
        } else {
            driverSignUp!!.setInsuranceImage(insuranceImage)
        }

        return true
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A null activity leaves driverSignUp null; a host of any other type throws
        // ClassCastException.
        driverSignUp = activity as DriverSignUp?
    }

    override fun onDetach() {
        super.onDetach()
    }

    companion object {
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
                SignUp4().apply {
                    // The two strings are read back in onCreate under the same keys.
                    arguments = Bundle().apply {
                        putString(ARG_PARAM1, param1)
                        putString(ARG_PARAM2, param2)
                    }
                }
    }
}
