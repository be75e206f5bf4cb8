/*
 * Shows the PIN entry screen for either sign-up verification or the forgot-password flow, and
 * forwards both PIN submission and resend requests to the host AuthActivity. isForgotPassword and
 * phnNumber decide the flow. onCreate restores them from saved state before onCreateView reads
 * them.
 */
package com.mivodor.android.dilangolibrary.ui.auth

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.mivodor.android.dilangolibrary.R

class PinFragment : Fragment() {
    private var authActivity: AuthActivity? =null
    /**
     * Set isForgotPassword and phnNumber before the fragment is shown, because onCreateView reads
     * them. They are kept in the saved state, so a recreated fragment stays in the same flow.
     */
    var isForgotPassword: Boolean = false
    var phnNumber: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) {
            isForgotPassword = savedInstanceState.getBoolean("isForgotPassword")
            phnNumber = savedInstanceState.getString("phnNumber")
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("isForgotPassword", isForgotPassword)
        outState.putString("phnNumber", phnNumber)
    }
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // In the forgot-password flow a PIN is requested as soon as the view is built, and again
        // each time the view is recreated. authActivity is already set here because onAttach runs
        // before onCreateView.
        if (isForgotPassword)
            authActivity!!.onPinResendClicked(phnNumber, isForgotPassword)
        return inflater.inflate(R.layout.fragment_pin, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getView()!!.findViewById<Button>(R.id.btnPinOk).setOnClickListener {
           authActivity!!. onPinClicked(getView()!!.findViewById(R.id.tiPin),isForgotPassword,phnNumber)
        }
        getView()!!.findViewById<TextView>(R.id.btnResendPen).setOnClickListener {
            // Resend uses the activity's phoneNumber rather than phnNumber, while the automatic
            // request in onCreateView uses phnNumber.
            authActivity!!.onPinResendClicked(authActivity!!.phoneNumber, isForgotPassword)
        }
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        authActivity = activity as AuthActivity?
    }
}
