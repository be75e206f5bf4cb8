/*
 * Shows a finished trip's fare and waiting charge. A caller launches it through the companion
 * starter, which packs both amounts as intent extras. onCreate reads them back and writes each
 * into its own text view, prefixed with LKR and fixed to two decimals.
 */
package com.mivodor.android.driver.ui.tripcompleted

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.mivodor.android.dilangolibrary.base.BaseActivity
import com.mivodor.android.driver.R

class TripCompletedActivity : BaseActivity() {

    companion object {
        /**
         * The extra keys written here must match the keys read in onCreate, or the screen falls
         * back to zero.
         */
        fun startActivity(context: Activity, amount: Double, waitingAmount: Double) {
            val intent = Intent(context, TripCompletedActivity::class.java)
            intent.putExtra("amount", amount)
            intent.putExtra("waitingAmount", waitingAmount)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_trip_completed)

        // A missing extra reads as 0.0, so the view shows LKR 0.00, and 1234.5 shows as LKR
        // 1234.50.
        val amount = intent.getDoubleExtra("amount", 0.0)
        val txtAmount = findViewById<TextView>(R.id.txtAmount)
        txtAmount.text = "LKR ${roundToDecimals(amount, 2)}"

        val waitingAmount = intent.getDoubleExtra("waitingAmount", 0.0)
        val txtWaiting = findViewById<TextView>(R.id.txtWaiting)
        txtWaiting.text = "LKR ${roundToDecimals(waitingAmount, 2)}"
    }

    /**
     * The View parameter lets a layout onClick attribute bind this method, and finish closes this
     * screen.
     */
    fun onOkClick(view: View) {
        finish()
    }

    // Always formats with two decimal places, whatever numDecimalPlaces is.
    fun roundToDecimals(number: Double, numDecimalPlaces: Int): String {
        return "%.2f".format(number)
    }
}
