package com.mivodor.android.driver

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View

/**
 * A simple [AppCompatActivity] subclass.
 * Use [AbouttUs.Companion.startActivity] to open it.
 */
class AbouttUs : AppCompatActivity() {
    companion object {

        /**
         * Starts this activity from the given context.
         */
        fun startActivity(context: Context) {
            context.startActivity(Intent(context, AbouttUs::class.java))

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about_us_mivodor)
    }

    fun onBackClicked(view: View) {

        onBackPressed()

    }


}
