/*
 * Holds a mutable string that the injector supplies through its constructor.
 */
package com.mivodor.android.dilangolibrary.di

import javax.inject.Inject

class DaggerTest @Inject constructor(
    var text: String
)
