/*
 * Application base class that inherits multidex support for subclasses.
 */
package com.mivodor.android.dilangolibrary.base

import android.support.multidex.MultiDexApplication

open class BaseOntaApp : MultiDexApplication()
