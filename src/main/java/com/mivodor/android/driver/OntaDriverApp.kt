/*
 * Sets up the application: it starts crash reporting and Stetho, then publishes itself and a
 * Dagger component in companion fields for use across the app.
 */
package com.mivodor.android.driver

import com.crashlytics.android.Crashlytics
import com.mivodor.android.dilangolibrary.base.BaseOntaApp
import com.mivodor.android.dilangolibrary.di.MainModule
import com.mivodor.android.driver.di.DaggerMyComponent
import com.mivodor.android.driver.di.MyComponent
import com.facebook.stetho.Stetho

import io.fabric.sdk.android.Fabric

class OntaDriverApp : BaseOntaApp() {
    companion object {
        lateinit var appComponent: MyComponent
        lateinit var instance: OntaDriverApp
    }

    override fun onCreate() {
        super.onCreate()
        Fabric.with(this, Crashlytics())
        Stetho.initializeWithDefaults(this)
        instance = this
        // appComponent and instance are lateinit, so reading them before onCreate has run throws.
        // The module receives this app, a name string and the build's base URL.
        appComponent = DaggerMyComponent.builder()
                .appMainModule(MainModule(this, "OntaDriver", BuildConfig.BASE_URL))
                .build()

    }

}
