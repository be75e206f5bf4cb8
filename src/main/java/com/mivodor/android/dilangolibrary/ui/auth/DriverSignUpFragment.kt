/*
 * Collects a driver's registration details: ten input views, a vehicle type chosen from a spinner,
 * and six document photos. Each photo ImageView opens ChooseImageDialog. The picked file is stored
 * in one of the six File fields, and a compressed copy is loaded into that same ImageView as a
 * preview. When Sign Up is tapped, the input views, the stored files and the vehicle type number
 * are passed to the host AuthActivity through onDriverSignUpClicked.
 */
package com.mivodor.android.dilangolibrary.ui.auth

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ImageView
import android.widget.Spinner
import com.bumptech.glide.Glide
import com.mivodor.android.dilangolibrary.R
import com.mivodor.android.dilangolibrary.base.BaseFragment
import com.mivodor.android.dilangolibrary.captureimages.ChooseImageDialog
import com.mivodor.android.dilangolibrary.captureimages.ImageCompresser
import com.mivodor.android.dilangolibrary.captureimages.OnMediaFoundListener
import java.io.File

class DriverSignUpFragment : BaseFragment(){
    /**
     * Picked photos, one per document. Each stays null until the user picks an image for it, and a
     * null is passed on as is to onDriverSignUpClicked. Each holds the file the dialog returned,
     * not the compressed copy used for the preview.
     */
    var driverImage: File? = null
    var driverLicenseImage: File? = null
    var vehicleImage: File? = null
    var insuranceImage: File? = null
    var revenueLicenseImage: File? = null
    var noObjectionImage: File? = null
    /**
     * Set in onAttach. The click handlers below dereference it with !!, so they rely on the
     * fragment being attached to an AuthActivity.
     */
    private var authActivity: AuthActivity? = null
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_sign_up_driver, container, false)
    }

    /**
     * The cast requires the host activity to be an AuthActivity; any other non-null host makes it
     * throw.
     */
    override fun onAttach(context: Context?) {
        super.onAttach(context)
        authActivity = activity as AuthActivity?
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // getView() is non-null from here on because onCreateView returned the inflated layout.
        // The input views are looked up when the button is tapped, so AuthActivity receives the
        // views holding the current field contents.
        getView()!!.findViewById<Button>(R.id.btnSignUp).setOnClickListener {
            // The vehicle type is sent 1-based. ArrayAdapter item ids are positions, so the first
            // entry of vehicle_type_list sends 1 and the third sends 3.
            authActivity!!.onDriverSignUpClicked(
                getView()!!.findViewById(R.id.tiName),
                getView()!!.findViewById(R.id.tiPhoneNo),
                getView()!!.findViewById(R.id.tiEmail),
                getView()!!.findViewById(R.id.tiPassword),
                getView()!!.findViewById(R.id.tiPermenantAddress),
                getView()!!.findViewById(R.id.tiPresentAddress),
                getView()!!.findViewById(R.id.tiHomeNumber),
                getView()!!.findViewById(R.id.tiIdNumber),
                getView()!!.findViewById(R.id.tiDrivingLicenseNumber),
                getView()!!.findViewById(R.id.tiRevenueLicenseNumber),
                driverImage,
                driverLicenseImage,
                vehicleImage,
                insuranceImage,
                revenueLicenseImage,
                noObjectionImage,
                (getView()!!.findViewById<Spinner>(R.id.spnType).selectedItemId.toInt() + 1)
            )
        }
        // Fills the spinner from the vehicle_type_list string array. The spinnercustomize layout
        // renders the closed spinner, and the platform dropdown layout set next renders the open
        // list.
        val adapter = ArrayAdapter.createFromResource(
            activity,
            R.array.vehicle_type_list, R.layout.spinnercustomize
        )
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        val spinner = getView()!!.findViewById<Spinner>(R.id.spnType)
        spinner.adapter = adapter
        // Picking a photo stores the original file first, then compresses it with 600 and 800 as
        // the two size arguments and shows the result. If compressImage returns null, the field is
        // still set but the preview stays unchanged.
        getView()!!.findViewById<ImageView>(R.id.imgDriverPhoto).setOnClickListener {
            ChooseImageDialog.newInstance(object : OnMediaFoundListener {
                override fun onPicFileFound(imgFile: File) {
                    driverImage = imgFile
                    val compresser = ImageCompresser(context)
                    val fileURi = compresser.compressImage(imgFile.absolutePath, 600.0f, 800.0f)
                    fileURi?.let {
                        val image = File(fileURi)
                        // The preview is loaded from the path that compressImage returned.
                        // context!! throws if the pick arrives after the fragment has detached.
                        Glide.with(context!!).load(image)
                            .into(getView()!!.findViewById(R.id.imgDriverPhoto))
                    }

                }
            }).show(fragmentManager, "ChooseImage")
        }
        // Uses the same pick, store, compress and preview steps as the driver photo, writing
        // driverLicenseImage and its own ImageView. The four handlers after this differ only in
        // the field and view they use.
        getView()!!.findViewById<ImageView>(R.id.imgDriverLicense).setOnClickListener {
            ChooseImageDialog.newInstance(object : OnMediaFoundListener {
                override fun onPicFileFound(imgFile: File) {
                    driverLicenseImage = imgFile
                    val compresser = ImageCompresser(context)
                    val fileURi = compresser.compressImage(imgFile.absolutePath, 600.0f, 800.0f)
                    fileURi?.let {
                        val image = File(fileURi)
                        Glide.with(context!!).load(image)
                            .into(getView()!!.findViewById(R.id.imgDriverLicense))
                    }

                }
            }).show(fragmentManager, "ChooseImage")
        }

        getView()!!.findViewById<ImageView>(R.id.imgvehicle).setOnClickListener {
            ChooseImageDialog.newInstance(object : OnMediaFoundListener {
                override fun onPicFileFound(imgFile: File) {
                    vehicleImage = imgFile
                    val compresser = ImageCompresser(context)
                    val fileURi = compresser.compressImage(imgFile.absolutePath, 600.0f, 800.0f)
                    fileURi?.let {
                        val image = File(fileURi)
                        Glide.with(context!!).load(image)
                            .into(getView()!!.findViewById(R.id.imgvehicle))
                    }

                }
            }).show(fragmentManager, "ChooseImage")
        }

        getView()!!.findViewById<ImageView>(R.id.imgInsurance).setOnClickListener {
            ChooseImageDialog.newInstance(object : OnMediaFoundListener {
                override fun onPicFileFound(imgFile: File) {
                    insuranceImage = imgFile
                    val compresser = ImageCompresser(context)
                    val fileURi = compresser.compressImage(imgFile.absolutePath, 600.0f, 800.0f)
                    fileURi?.let {
                        val image = File(fileURi)
                        Glide.with(context!!).load(image)
                            .into(getView()!!.findViewById(R.id.imgInsurance))
                    }

                }
            }).show(fragmentManager, "ChooseImage")
        }
        getView()!!.findViewById<ImageView>(R.id.imgRevenueLicense).setOnClickListener {
            ChooseImageDialog.newInstance(object : OnMediaFoundListener {
                override fun onPicFileFound(imgFile: File) {
                    revenueLicenseImage = imgFile
                    val compresser = ImageCompresser(context)
                    val fileURi = compresser.compressImage(imgFile.absolutePath, 600.0f, 800.0f)
                    fileURi?.let {
                        val image = File(fileURi)
                        Glide.with(context!!).load(image)
                            .into(getView()!!.findViewById(R.id.imgRevenueLicense))
                    }

                }
            }).show(fragmentManager, "ChooseImage")
        }
        getView()!!.findViewById<ImageView>(R.id.imgNoObection).setOnClickListener {
            ChooseImageDialog.newInstance(object : OnMediaFoundListener {
                override fun onPicFileFound(imgFile: File) {
                    noObjectionImage = imgFile
                    val compresser = ImageCompresser(context)
                    val fileURi = compresser.compressImage(imgFile.absolutePath, 600.0f, 800.0f)
                    fileURi?.let {
                        val image = File(fileURi)
                        Glide.with(context!!).load(image)
                            .into(getView()!!.findViewById(R.id.imgNoObection))
                    }

                }
            }).show(fragmentManager, "ChooseImage")
        }
    }
}
