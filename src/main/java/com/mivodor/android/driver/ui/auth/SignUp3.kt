/*
 * Collects the vehicle step of driver sign-up: a revenue licence number, and a vehicle type chosen
 * from a spinner whose selection changes a preview icon. When the sign-up button is pressed,
 * validateSignUp3 checks the licence field, copies both values onto the hosting DriverSignUp
 * activity, and only then asks it to show the next step. The activity reference is set in
 * onAttach, so the view callbacks rely on attachment having happened first.
 */
package com.mivodor.android.driver.ui.auth

import android.content.Context
import android.os.Bundle
import android.support.design.widget.TextInputLayout
import android.support.v4.app.Fragment
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter

import com.mivodor.android.dilangolibrary.utils.CommonUtils
import com.mivodor.android.driver.R

import kotlinx.android.synthetic.main.fragment_sign_up3.view.*

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

/**
 * A simple [Fragment] subclass.
 * Use the [SignUp3.newInstance] factory method to
 * create an instance of this fragment.
 *
 */
class SignUp3 : Fragment() {
    private var param1: String? = null
    private var param2: String? = null

    /**
     * Hosting activity, cast in onAttach; every validation write and the showNext call go through
     * it.
     */
    private var driverSignUp: DriverSignUp? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // Reads back the two strings that newInstance stored under the same keys.
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_sign_up3, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Spinner entries come from the vehicle_type_list array resource, shown with the
        // spinnercustomize layout and the platform dropdown row.
        val adapter = ArrayAdapter.createFromResource(activity,
                R.array.vehicle_type_list, R.layout.spinnercustomize)

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        getView()!!.spnType.adapter = adapter

        getView()!!.spnType.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {

            }

            // A position above 6 leaves the previous image in place.
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                Log.d("in", "yes")
                // Positions 0 to 4 each pick their own icon; positions 5 and 6 both show the
                // minivan icon.
                if (position == 0)
                    getView()!!.imgv.setImageResource(R.drawable.mivodor_tuk_icon_small)
                else if (position == 1)
                    getView()!!.imgv.setImageResource(R.drawable.mivodor_nano_icon_small)
                else if (position == 2)
                    getView()!!.imgv.setImageResource(R.drawable.mivodor_mini_icon_small)
                else if (position == 3)
                    getView()!!.imgv.setImageResource(R.drawable.mivodor_car_icon_small)
                else if (position == 4)
                    getView()!!.imgv.setImageResource(R.drawable.mivodor_van_icon_small)
                else if (position == 5)
                    getView()!!.imgv.setImageResource(R.drawable.mivodor_minivan_icon_small)
                else if (position == 6)
                    getView()!!.imgv.setImageResource(R.drawable.mivodor_minivan_icon_small)

            }

        }
        getView()!!.btnSignUp.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Advances only when validation passes; a failed check has already shown its own
                // message box.
                if (validateSignUp3()) {
                    driverSignUp!!.showNext(3)
                }
            }
        })

    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast has a nullable target, so a null activity leaves driverSignUp null, while a
        // host of another type throws ClassCastException.
        driverSignUp = activity as DriverSignUp?
    }

    /**
     * If the licence field is empty, shows a message and returns false without touching the
     * vehicle type; otherwise stores the licence text and the vehicle type on the activity and
     * returns true.
     */
    fun validateSignUp3(): Boolean {

        if (isEmpty(getView()!!.tiRevenueLicenseNumber)){
            CommonUtils.popUpMessageBox(context!!, 1, "Please Enter a Valid Revenue License Number").create().show()
            return false
        }else{
            driverSignUp!!.revenucelicence = getView()!!.tiRevenueLicenseNumber.editText!!.text.toString()
        }

        // An ArrayAdapter's item id equals its position, so the stored type is 1-based: the first
        // entry (position 0) is saved as 1, and position 4 as 5.
        driverSignUp!!.vehicletype = (getView()!!.spnType.selectedItemId.toInt() + 1)
        return true
    }

    private fun isEmpty(et: TextInputLayout): Boolean {
        // Only null or zero-length text counts as empty, so a value made of spaces passes
        // validation.
        return et.editText!!.text == null || et.editText!!.text!!.length == 0
    }

    override fun onDetach() {
        super.onDetach()

    }

    companion object {
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
                SignUp3().apply {
                    // The bundle is attached as the fragment is built, so onCreate can read both
                    // values back.
                    arguments = Bundle().apply {
                        putString(ARG_PARAM1, param1)
                        putString(ARG_PARAM2, param2)
                    }
                }
    }
}
