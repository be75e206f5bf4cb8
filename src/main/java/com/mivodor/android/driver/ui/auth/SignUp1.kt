/*
 * Runs the first screen of the driver sign-up form. When its button is tapped, it checks the name,
 * phone, email and password fields in that order. It stops at the first failing field and shows a
 * message box. Each accepted value is copied into the hosting DriverSignUp activity, and when all
 * fields pass it calls showNext(1). The host is captured in onAttach, which runs before
 * onViewCreated wires the button.
 */
package com.mivodor.android.driver.ui.auth

import android.content.Context
import android.os.Bundle
import android.support.design.widget.TextInputLayout
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import com.mivodor.android.dilangolibrary.utils.CommonUtils
import com.mivodor.android.driver.R

/**
 * Bundle keys shared by newInstance and onCreate; both must use the same strings for the arguments
 * to round-trip.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class SignUp1 : Fragment() {

    /**
     * The host activity, set in onAttach; the cast throws ClassCastException if the fragment is
     * attached to any activity that is not a DriverSignUp.
     */
    private var driverSignUp: DriverSignUp? = null
    private var param1: String? = null
    private var param2: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_sign_up1, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // validateBasic runs on every tap, and the host advances only when it returns true.
        view.findViewById<Button>(R.id.btnSignUp).setOnClickListener {
            if (validateBasic()) {
                driverSignUp!!.showNext(1)
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        driverSignUp = activity as DriverSignUp?
    }

    /**
     * Returns false at the first failing field, and values checked before that point stay written
     * to driverSignUp. For example, a valid name with an empty phone stores the name and then
     * stops. Requires the view and context to exist, because both are dereferenced with !!.
     */
    fun validateBasic(): Boolean {
        if (isEmpty(view!!.findViewById(R.id.tiName))) {
            CommonUtils.popUpMessageBox(context!!, 1, "Please Enter your Name")
                    .create().show()
            return false
        } else {
            driverSignUp!!.name = view!!.findViewById<TextInputLayout>(R.id.tiName).editText!!.text.toString()
        }
        if (isEmpty(view!!.findViewById(R.id.tiPhoneNo))) {
            CommonUtils.popUpMessageBox(context!!, 1, "Please Enter a Phone Number")
                    .create().show()
            return false
        } else if (view!!.findViewById<TextInputLayout>(R.id.tiPhoneNo).editText!!.text.length == 9 || view!!.findViewById<TextInputLayout>(R.id.tiPhoneNo).editText!!.text.length == 10) {
            driverSignUp!!.phone = view!!.findViewById<TextInputLayout>(R.id.tiPhoneNo).editText!!.text.toString()
        } else {
            view!!.findViewById<TextInputLayout>(R.id.tiPhoneNo).error =
                    "Invalid phone number"
            CommonUtils.popUpMessageBox(context!!, 1, "Please Enter a Valid Phone Number")
                    .create().show()
            return false
        }
        // Only emptiness is checked, so any non-empty text is stored as the email.
        if (isEmpty(view!!.findViewById(R.id.tiEmail))) {
            CommonUtils.popUpMessageBox(context!!, 1, "Please Enter a Valid Email")
                    .create().show()
            return false
        } else {
            driverSignUp!!.email = view!!.findViewById<TextInputLayout>(R.id.tiEmail).editText!!.text.toString()
        }

        // Only emptiness is tested here, so any non-empty text is stored as the password.
        if (isEmpty(view!!.findViewById(R.id.tiPassword))) {
            CommonUtils.popUpMessageBox(context!!, 1, "Please Enter a Valid Password \n" +
                    "  Password should be longer than 6 characters")
                    .create().show()
            return false
        } else {
            driverSignUp!!.password = view!!.findViewById<TextInputLayout>(R.id.tiPassword).editText!!.text.toString()
        }

        // Gender is set to "1" whenever validation succeeds; no field on this screen supplies it.
        driverSignUp!!.gender = "1"
        return true
    }

    /**
     * Null or zero-length text counts as empty, but whitespace-only text counts as filled. The
     * layout must wrap an EditText, otherwise the !! throws.
     */
    private fun isEmpty(et: TextInputLayout): Boolean {
        val text: CharSequence? = et.editText!!.text
        return text == null || text.isEmpty()
    }

    override fun onDetach() {
        super.onDetach()
    }

    /**
     * Puts both strings into the arguments bundle so that onCreate reads them back, including
     * after the fragment is recreated.
     */
    companion object {
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            SignUp1().apply {
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }
}
