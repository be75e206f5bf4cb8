/*
 * Shows the sign-in form and forwards its actions to the host AuthActivity, which is captured in
 * onAttach. Sign-in passes the raw field text to the activity. Forgot-password first requires a
 * non-empty user name, then flags the activity and stores that name as the phone number.
 */
package com.mivodor.android.dilangolibrary.ui.auth

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.mivodor.android.dilangolibrary.R
import com.mivodor.android.dilangolibrary.common.showMessage
import kotlinx.android.synthetic.main.fragment_sign_in.*

class SignInFragment : Fragment() {
    private var authActivity: AuthActivity? = null


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {


        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val view: View = inflater.inflate(
            R.layout.fragment_sign_in,
            container,
            false
        )



        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        btnSignIn.setOnClickListener {
            authActivity!!.onLoginClicked(
                userName.text,
                password.text
            )
        }

        txtForgotPassowrd.setOnClickListener {

            // An empty field stops here with a message and leaves the activity's state unchanged.
            if (userName.text == null || userName.text!!.isEmpty()) {
                showMessage("Please enter phone number")
                return@setOnClickListener;
            }

            authActivity!!.isForgot = true;

            authActivity!!.phoneNumber = userName.text.toString()
        }
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // If the host is not an AuthActivity, this cast throws.
        authActivity = activity as AuthActivity?
    }
}
