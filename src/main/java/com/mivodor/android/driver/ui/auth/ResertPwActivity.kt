/*
 * Displays the activity_resert_pw layout when it is created; the activity keeps no state and
 * handles no input itself.
 */
package com.mivodor.android.driver.ui.auth

import android.os.Bundle
import android.support.v7.app.AppCompatActivity

import com.mivodor.android.driver.R

class ResertPwActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_resert_pw)
    }
}
