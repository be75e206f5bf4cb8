/*
 * Runs the second screen of driver sign-up. On a button tap, it checks the permanent address,
 * present address, home number, ID number and driving licence number in order. At the first empty
 * or invalid field it shows a message box and stops. Otherwise it copies each value into the
 * hosting DriverSignUp activity and calls showNext(2) so the host can move on. It follows the same
 * attach, validate and advance sequence as SignUp1, with its own layout and fields.
 */
package com.mivodor.android.driver.ui.auth

import android.content.Context
import android.os.Bundle
import android.support.design.widget.TextInputEditText
import android.support.design.widget.TextInputLayout
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import com.mivodor.android.dilangolibrary.utils.CommonUtils
import com.mivodor.android.driver.R

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class SignUp2 : Fragment() {


    /**
     * Set in onAttach, which runs before onViewCreated attaches the click listener, so the !! uses
     * on the click path find it assigned. A host that is not a DriverSignUp makes the cast throw.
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
        return inflater.inflate(R.layout.fragment_sign_up2, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Advancing depends entirely on validateSignUp2 returning true; a failed check leaves the
        // user on this screen.
        view.findViewById<Button>(R.id.btnSignUp).setOnClickListener {
            if (validateSignUp2()) {
                driverSignUp!!.showNext(2)
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        driverSignUp = activity as DriverSignUp?
    }

    /**
     * Each field is stored as soon as it passes, so a later failure leaves earlier values in
     * driverSignUp. The method dereferences view and context with !!, so it must only run while
     * the view exists.
     */
    fun validateSignUp2(): Boolean {
        if (isEmpty(view!!.findViewById(R.id.tiPermenantAddress))) {
            CommonUtils.popUpMessageBox(context!!, 1, "Please Enter a Permanent Address")
                    .create().show()
            return false
        } else {
            driverSignUp!!.permanentaddr = view!!.findViewById<TextInputLayout>(R.id.tiPermenantAddress).editText!!.text.toString()
        }
        if (isEmpty(view!!.findViewById(R.id.tiPresentAddress))) {
            CommonUtils.popUpMessageBox(context!!, 1, "Please Enter a Valid Present Address")
                    .create().show()
            return false
        } else {
            driverSignUp!!.presentaddr = view!!.findViewById<TextInputLayout>(R.id.tiPresentAddress).editText!!.text.toString()
        }
        // The home number is accepted only at exactly 9 or 10 characters. For example, 9
        // characters are stored, while 12 characters fall to the else branch.
        if (isEmpty(view!!.findViewById(R.id.tiHomeNumber))) {
            CommonUtils.popUpMessageBox(context!!, 1, "Please Enter a Valid Home Number")
                    .create().show()
            return false
        } else if (view!!.findViewById<TextInputLayout>(R.id.tiHomeNumber).editText!!.text.length == 9
                || view!!.findViewById<TextInputLayout>(R.id.tiHomeNumber).editText!!.text.length == 10
        ) {
            driverSignUp!!.homeno = view!!.findViewById<TextInputLayout>(R.id.tiHomeNumber).editText!!.text.toString()
        } else {
            CommonUtils.popUpMessageBox(context!!, 1, "Please Enter a Valid Phone Number")
                    .create().show()
            // The inline error is set on the etHomeNumber edit text rather than on a
            // TextInputLayout, so it shows as that EditText's own error.
            view!!.findViewById<TextInputEditText>(R.id.etHomeNumber).error =
                    "Invalid phone number"
            return false
        }
        // The NIC/passport field is checked only for being non-empty; no format is enforced.
        if (isEmpty(view!!.findViewById(R.id.tiIdNumber))) {
            CommonUtils.popUpMessageBox(context!!, 1, "Please Enter a Valid NIC/Passport Number")
                    .create().show()
            return false
        } else {
            driverSignUp!!.nic = view!!.findViewById<TextInputLayout>(R.id.tiIdNumber).editText!!.text.toString()
        }
        // The licence number is the last check, and reaching the return below means all five
        // values have been stored.
        if (isEmpty(view!!.findViewById(R.id.tiDrivingLicenseNumber))) {
            CommonUtils.popUpMessageBox(context!!, 1, "Please Enter a Valid Driving License" +
                    " Number")
                    .create().show()
            return false
        } else {
            driverSignUp!!.drivinglicence = view!!.findViewById<TextInputLayout>(R.id.tiDrivingLicenseNumber).editText!!.text.toString()
        }
        return true
    }

    /**
     * Null or zero-length text is empty, while whitespace-only text passes. The !! throws if the
     * layout has no EditText.
     */
    private fun isEmpty(et: TextInputLayout): Boolean {
        val text: CharSequence? = et.editText!!.text
        return text == null || text.isEmpty()
    }

    override fun onDetach() {
        super.onDetach()
    }

    /**
     * Stores both strings in the arguments bundle, where onCreate reads them back under the same
     * keys.
     */
    companion object {
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            SignUp2().apply {
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }
}
