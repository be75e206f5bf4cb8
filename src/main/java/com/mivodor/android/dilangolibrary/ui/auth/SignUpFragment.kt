/*
 * Shows the sign-up form. When its button is pressed, it hands the four input widgets to the host
 * AuthActivity, which is captured in onAttach.
 */
package com.mivodor.android.dilangolibrary.ui.auth

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.mivodor.android.dilangolibrary.R
import kotlinx.android.synthetic.main.fragment_sign_up.*

class SignUpFragment : Fragment() {
    private var authActivity: AuthActivity? = null


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view: View = inflater.inflate(
            R.layout.fragment_sign_up,
            container,
            false
        )

        return view
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The widgets themselves are passed rather than their text, so reading and validating the
        // input is left to the activity.
        btnSignUp.setOnClickListener {
            authActivity!!.onSignUpClicked(
                tiName,
                tiPhoneNo,
                tiEmail,
                tiPassword
            )
        }


    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // If the host is not an AuthActivity, this cast throws.
        authActivity = activity as AuthActivity?
    }


}
