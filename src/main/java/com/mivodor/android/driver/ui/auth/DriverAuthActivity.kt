/*
 * Runs the driver login screen on top of the shared AuthActivity base. On start it either resumes
 * a session that has a stored auth token and a verified pin, or fetches an initial token. It then
 * answers the base-class callbacks for sign-in, sign-up, pin entry, pin resend, password reset and
 * screen changes. Each callback calls super first, checks input locally with pop-up messages, then
 * subscribes to a SignInVM call on the io scheduler and observes on the main thread. Every
 * disposable goes into the inherited subscription, with showProgress/hideProgress wrapped around
 * the request. Successful sign-in or pin verification connects OntaSocketManager with the stored
 * token before MainActivity opens.
 */
package com.mivodor.android.driver.ui.auth

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.TextInputLayout
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.mivodor.android.dilangolibrary.common.getAuthToken
import com.mivodor.android.dilangolibrary.common.isVerifiedPin
import com.mivodor.android.dilangolibrary.common.showMessage
import com.mivodor.android.dilangolibrary.ui.auth.AuthActivity
import com.mivodor.android.dilangolibrary.utils.CommonUtils
import com.mivodor.android.driver.OntaDriverApp
import com.mivodor.android.driver.R
import com.mivodor.android.driver.socket.OntaSocketManager
import com.mivodor.android.driver.ui.home.MainActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import javax.inject.Inject

class DriverAuthActivity: AuthActivity() {

    /**
     * Set by appComponent.inject in onCreate. Every network call and every shared-preference read
     * goes through it, so touching it before injection throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var signInVM: SignInVM



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setApptitle("Driver Login")
        // Must run before the check below, which reads signInVM.sharedPref.
        OntaDriverApp.appComponent.inject(this)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // Both conditions are needed. A stored token whose pin was never verified falls through to
        // getInitialToken, so the user stays on this screen.
        if ((signInVM.sharedPref.getAuthToken().length != 0) && (signInVM.sharedPref.isVerifiedPin())) {
            OntaSocketManager.getInstance().connect(signInVM.sharedPref.getAuthToken())
            // The return stops getInitialToken from starting a request for an activity that is
            // already finishing.
            finish()
            startActivity(Intent(this, MainActivity::class.java))
            return
        }

        getInitialToken()
    }

    /**
     * Only failure is handled here. A non-success state and a thrown error both lead to the same
     * try-again message, and success changes nothing visible.
     */
    fun getInitialToken() {

        this.subscription.add(signInVM!!.getInitialToken()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ state ->
                    if (!state.isSuccess) {
                        showMessageWithTryAgain("Loading", "Loading failed")
                    }
                }, { throwable -> showMessageWithTryAgain("Loading", "Loading failed") }))
    }

    override fun setApptitle(string: String) {
        super.setApptitle(string)
    }



    /**
     * Fields are checked in a fixed order and the first failure shows one pop-up and returns, so
     * the user sees one problem at a time. Each `!!` throws if the base passes a null layout.
     */
    override fun onDriverSignUpClicked(tiName: TextInputLayout?, tiPhoneNo: TextInputLayout?, tiEmail: TextInputLayout?, tiPassword: TextInputLayout?, etPermenantAddress: TextInputLayout?, etPresentAddress: TextInputLayout?, etHomeNumber: TextInputLayout?, etIdNumber: TextInputLayout?, etDrivingLicenseNumber: TextInputLayout?, etRevenueLicenseNumber: TextInputLayout?, driverImage: File?, driverLicenseImage: File?, vehicleImage: File?, insuranceImage: File?, revenueLicenseImage: File?, noObjectionImage: File?, vehicleType:Int?) {
        super.onDriverSignUpClicked(tiName, tiPhoneNo, tiEmail, tiPassword, etPermenantAddress, etPresentAddress, etHomeNumber, etIdNumber, etDrivingLicenseNumber, etRevenueLicenseNumber, driverImage, driverLicenseImage, vehicleImage, insuranceImage, revenueLicenseImage, noObjectionImage,vehicleType)
        if (isEmpty(tiName!!)){
            CommonUtils.popUpMessageBox(this,1,"Please Enter your Name").create().show()
            return
        }
        if (isEmpty(tiPhoneNo!!)){
            CommonUtils.popUpMessageBox(this,1,"Please Enter a Phone Number").create().show()
            return
        }
        // Counts characters, not digits, and accepts only 9 or 10. For example "771234567" (9)
        // passes, while "77123" (5) gets the field error and a pop-up.
        if (tiPhoneNo.getEditText()!!.getText().length != 9 && tiPhoneNo.getEditText()!!.getText().length != 10){
            tiPhoneNo.setError("Invalid phone number")
            CommonUtils.popUpMessageBox(this,1,"Please Enter a Valid Phone Number").create().show()
            return
        }
        if (isEmpty(tiEmail!!)){
            CommonUtils.popUpMessageBox(this,1,"Please Enter a Valid Email").create().show()
            return
        }
        if (isEmpty(tiPassword!!)){
            CommonUtils.popUpMessageBox(this,1,"Please Enter a Valid Password \n  Password should be longer than 6 characters").create().show()
            return
        }
        if(isEmpty(etPermenantAddress!!)){
            CommonUtils.popUpMessageBox(this,1,"Please Enter a Permanent Address").create().show()
            return
        }
        if(isEmpty(etPresentAddress!!)){
            CommonUtils.popUpMessageBox(this,1,"Please Enter a Valid Present Address").create().show()
            return
        }
        if (isEmpty(etHomeNumber!!)){
            CommonUtils.popUpMessageBox(this,1,"Please Enter a Valid Home Number").create().show()
            return
        }
        // The home number follows the same 9-or-10 character rule as the phone number.
        if (etHomeNumber.getEditText()!!.getText().length != 9 && etHomeNumber.getEditText()!!.getText().length != 10){
            CommonUtils.popUpMessageBox(this,1,"Please Enter a Valid Phone Number").create().show()
            etHomeNumber.setError("Invalid phone number")
            return
        }
        if (isEmpty(etIdNumber!!)){
            CommonUtils.popUpMessageBox(this,1,"Please Enter a Valid NIC/Passport Number").create().show()
            return
        }
        if (isEmpty(etDrivingLicenseNumber!!)){
            CommonUtils.popUpMessageBox(this,1,"Please Enter a Valid Driving License Number").create().show()
            return
        }
        if (isEmpty(etRevenueLicenseNumber!!)){
            CommonUtils.popUpMessageBox(this,1,"Please Enter a Valid Revenue License Number").create().show()
            return
        }
        // The image checks run only after every text field passes. Each null check smart-casts its
        // File, which lets the files go to signUp without `!!`.
        if (driverImage == null){
            CommonUtils.popUpMessageBox(this,1,"Please Select a Driver Image").create().show()
            return
        }
        if (driverLicenseImage == null){
            CommonUtils.popUpMessageBox(this,1,"Please Select a Driver License Image").create().show()
            return
        }
        if (vehicleImage == null){
            CommonUtils.popUpMessageBox(this,1,"Please Select a Vehicle Image").create().show()
            return
        }
        if (insuranceImage == null){
            CommonUtils.popUpMessageBox(this,1,"Please Select a Insurance Image").create().show()
            return
        }
        if (revenueLicenseImage == null){
            CommonUtils.popUpMessageBox(this,1,"Please Select a Revenue License Image").create().show()
            return
        }
        if (noObjectionImage == null){
            CommonUtils.popUpMessageBox(this,1,"Please Select a No Objection Image").create().show()
            return
        }
        else {
            // Sign-ups from this screen are always sent as drivers. vehicleType is passed through
            // unchecked and may be null.
            var isDriver:Boolean = true
            var name = tiName.getEditText()!!.getText().toString()
            var phone = tiPhoneNo.getEditText()!!.getText().toString()
            var email = tiEmail.getEditText()!!.getText().toString()
            var passwrod = tiPassword.getEditText()!!.getText().toString()
            var permAddress = etPermenantAddress.getEditText()!!.getText().toString()
            var presentAddress = etPresentAddress.getEditText()!!.getText().toString()
            var homeNumber = etHomeNumber.getEditText()!!.getText().toString()
            var nidNumber = etIdNumber.getEditText()!!.getText().toString()
            var drivingLicenseNumber = etDrivingLicenseNumber.getEditText()!!.getText().toString()
            var revenueLicenseNumber = etRevenueLicenseNumber.getEditText()!!.getText().toString()

            // Text is read only after all validation passes. Progress shows on subscribe and hides
            // on completion or error, and a network error also triggers the try-again dialog from
            // doOnError.
            this.subscription.add(signInVM!!.signUp(isDriver,name,phone,email,passwrod,permAddress ,presentAddress,homeNumber,nidNumber,drivingLicenseNumber,revenueLicenseNumber,driverImage,driverLicenseImage,vehicleImage,insuranceImage,revenueLicenseImage,noObjectionImage,vehicleType)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe { this.showProgress() }
                    .doOnTerminate { this.hideProgress() }
                    .doOnError {
                        this.showMessageWithTryAgain("SignUpFailed", "Network issue blocks the sign up process")
                    }
                    .subscribe(
                            {signUpState -> if (signUpState.isSuccess) {
                                CommonUtils.popUpMessageBox(this, 1,"Driver Successfully Signed up. Mivodor will review your request shortly").create().show()
                            } else {
                                var errorMessage = ""
                                // If the parsed server message is null or blank (for example an
                                // empty string), the fixed support message is shown instead.
                                // Otherwise the parsed text is shown as is.
                                if (CommonUtils.ParseErrorMessages(1,signUpState.message) == null  || CommonUtils.ParseErrorMessages(1,signUpState.message)!!.isBlank()){
                                    errorMessage = "Driver Sign up failed , Please contact Mivodor Support Service"
                                } else {
                                    errorMessage = CommonUtils.ParseErrorMessages(1,signUpState.message)!!
                                }
                                CommonUtils.popUpMessageBox(this,1,errorMessage).create().show()
                            }}))
        }
    }

    override fun okClicked() {
        super.okClicked()
    }

    /**
     * Has a side effect: it marks the layout with "Required" whenever it returns true. Only zero
     * length counts as empty, so "  " passes.
     */
    private fun isEmpty(et: TextInputLayout):Boolean{
        if (et.getEditText()!!.getText() == null ||
                et.getEditText()!!.getText().length == 0){
            et.setError("Required")
            return true
        }
        return false
    }

    /**
     * Both validators use the same codes: 1 means valid, -1 means empty, and any other value means
     * invalid. The password is checked only once the user name returns 1.
     */
    override fun onLoginClicked(userName: Editable, password: Editable) {
        super.onLoginClicked(userName,password)

        val userNameStatus = CommonUtils.ValidateUserName(userName!!)
        if (userNameStatus != 1){
            if (userNameStatus == -1){
                CommonUtils.popUpMessageBox(this,1,"Phone Number Cannot Be Empty").create().show()
            } else {
                CommonUtils.popUpMessageBox(this,1,"Invalid Phone Number").create().show()
            }
            return
        } else {
            val passwordStatus = CommonUtils.ValidatePw(password!!)
            if (passwordStatus != 1){
                if (passwordStatus == -1){
                    CommonUtils.popUpMessageBox(this,1,"Password Cannot Be Empty").create().show()
                } else {
                    CommonUtils.popUpMessageBox(this,1,"Password Should be More than 6 characters").create().show()
                }
                return
            }
        }

        // The user name gets the "+94" country prefix before sign-in. The password is sent exactly
        // as typed.
        this.subscription.add(signInVM!!.signIn(CommonUtils.PhoneAmmendCountry("+94",userName.toString()),password.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { showProgress() }.doOnTerminate { hideProgress() }
                .subscribe({signInState->if (signInState.isSuccess){
                    // Vehicle details are fetched only after a successful sign-in. The socket
                    // connects and navigation happens on any emitted vehicleDetailsState, whatever
                    // its success flag. The token is read from sharedPref at that moment, after
                    // sign-in has completed.
                    this.subscription.add(signInVM!!.getVehicleDetails()
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnSubscribe { showProgress() }
                            .doOnTerminate { hideProgress() }.subscribe({vehicleDetailsState->
                                OntaSocketManager.getInstance().connect(signInVM.sharedPref.getAuthToken())
                                finish()
                                startActivity(Intent(this, MainActivity::class.java))
                            }))

                }else {
                    // A failed sign-in shows the server's own message in the try-again dialog.
                    showMessageWithTryAgain("Login",signInState.message)
                }}))
    }

    /**
     * The two paths differ. In the forgot-password path the phone gets "+94" and the reset dialog
     * opens. In the other path the phone is passed as received and the screen moves to
     * MainActivity.
     */
    override fun onPinClicked(pin: TextInputLayout, isForgotPw: Boolean, phone: String?) {
        super.onPinClicked(pin, isForgotPw, phone)
        if (pin.getEditText()!!.getText() == null ||
                pin.getEditText()!!.getText().length == 0){
            pin.setError("Required")
            return
        }
        if (isForgotPw){
            this.subscription.add(this.signInVM!!.verifyPin(pin.getEditText()!!.getText().toString(),isForgotPw,CommonUtils.PhoneAmmendCountry("+94",phone))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe { showProgress() }
                    .doOnTerminate { hideProgress() }
                    .subscribe ({verifyPinState->if (verifyPinState.isSuccess){
                        OntaSocketManager.getInstance().connect(signInVM.sharedPref.getAuthToken())
                        // The socket connects before the reset dialog appears, using whatever
                        // token is stored after verifyPin.
                        showResetDialog(phone)
                    }else{
                        showMessageWithTryAgain("verifyPin",verifyPinState.message)
                    }} ))
        } else {
            this.subscription.add(this.signInVM!!.verifyPin(pin.getEditText()!!.getText().toString(),isForgotPw,phone)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe { showProgress() }
                    .doOnTerminate { hideProgress() }
                    .subscribe ({verifyPinState->if (verifyPinState.isSuccess){
                        OntaSocketManager.getInstance().connect(signInVM.sharedPref.getAuthToken())
                        finish()
                        startActivity(Intent(this, MainActivity::class.java))
                    }else{
                        showMessageWithTryAgain("verifyPin",verifyPinState.message)
                    }} ))
        }
    }

    /**
     * The resend request uses the "+94" form of the number, but PinActivity receives the number
     * unprefixed. The `!!` throws if phoneNumber is null.
     */
    override fun onPinResendClicked(phoneNumber: String?, isForgotPw: Boolean) {
        super.onPinResendClicked(phoneNumber, isForgotPw)
        this.subscription.add(this.signInVM!!.resendPin(CommonUtils.PhoneAmmendCountry("+94",phoneNumber),isForgotPw)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { showProgress() }
                .doOnTerminate { hideProgress() }
                .subscribe ({sendPin -> if (sendPin.isSuccess){
                    showForgotPw(phoneNumber!!)
                }
                else {CommonUtils.popUpMessageBox(this,1,"You are Not an authorized user").create().show()}}))
    }

    /**
     * The dialog is shown right away, and its button validates the form on each click. It
     * dismisses only when ValidateReset returns true, so invalid input keeps it open with the
     * reason written in txtValidate.
     */
    fun showResetDialog(phone:String?){
        val dialogView:View = LayoutInflater.from(this).inflate(R.layout.activity_resert_pw,null)
        val dialog = AlertDialog
                .Builder(this)
                .setView(dialogView)
                .setTitle("Reset Your Password")
                .show()
        dialogView.findViewById<Button>(R.id.btnReset).setOnClickListener {
            val textView = dialogView.findViewById<TextView>(R.id.txtValidate)
            val password = dialogView.findViewById<EditText>(R.id.etPassword)
            val confirmPassword = dialogView.findViewById<EditText>(R.id.etVerifyPw)
            val isValidate = ValidateReset(textView,password,confirmPassword)
            if (isValidate){
                val password = dialogView.findViewById<EditText>(R.id.etPassword)
                // The password reset starts before the dialog is dismissed. Its result appears
                // later as a separate pop-up or message.
                ChangePassword(phone,password.getText().toString() )
                dialog.dismiss()
            }
        }
    }

    /**
     * Checks run in order: password not blank, confirmation not blank, then an exact match. The
     * first failure writes its message to ts and returns false. Whitespace-only input counts as
     * blank, and "abc" versus "abc " counts as a mismatch.
     */
    fun ValidateReset(ts: TextView,pw:EditText,rs:EditText):Boolean{
        if (pw.getText() != null && !pw.getText().isBlank()){
            ts.setText("")
        } else {
            ts.setText("Password Empty")
            return false
        }
        if (rs.getText() != null && !rs.getText().isBlank()){
            ts.setText("")
        } else {
            ts.setText("Password Empty")
            return false
        }
        if (rs.getText().toString() == pw.getText().toString()){
           //pass
        } else {
            ts.setText("Passwords Does Not Match")
            return false
        }
        return true
    }

    /**
     * The phone gets "+94" here, matching resendPin and the forgot-password verifyPin, so all
     * three calls send the same number format.
     */
    fun ChangePassword(phone:String?,password:String){
        this.subscription.add(this.signInVM!!.ResetPassword(CommonUtils.PhoneAmmendCountry("+94",phone),password)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { showProgress() }
                .doOnTerminate { hideProgress() }
                .subscribe ({sendPin -> if (sendPin.isSuccess){
                    CommonUtils.popUpMessageBox(this,1,"Your Password has been reset Successfully").create().show()
                }
                else {
                    // A failed reset uses showMessage rather than the pop-up box used on success.
                    showMessage("Failed sending pin")
                }
                }))
    }

    override fun showDriverSignUp() {
        super.showDriverSignUp()
        // Opens DriverSignUp over this screen without finishing it, so back returns here.
        startActivity(Intent(this, DriverSignUp::class.java))
    }

    override  fun showForgotPw(phone:String) {
        super.showForgotPw(phone)
        // Passes the phone under the extra key "phone", unprefixed as received from
        // onPinResendClicked.
        var intent:Intent = Intent(this,PinActivity::class.java)
        intent.putExtra("phone",phone)
        startActivity(intent)
    }

    companion object {
        /**
         * Opens this screen as the root of a fresh task. CLEAR_TASK together with NEW_TASK removes
         * every existing activity in the task, so back cannot return to a screen from the earlier
         * session.
         */
        fun startActivity(context: Context) {
            val intent = Intent(context, DriverAuthActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            context.startActivity(intent)
        }
    }
}
