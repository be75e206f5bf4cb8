/*
 * Declares a runtime-retained qualifier annotation whose string value tells same-typed injection
 * bindings apart.
 */
package com.mivodor.android.dilangolibrary.di

import javax.inject.Qualifier
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.MustBeDocumented
import kotlin.annotation.Retention

@Qualifier
@MustBeDocumented
@Retention(AnnotationRetention.RUNTIME)
annotation class Choose(val value: String = "")
