/*
 * Marker annotation kept only in source, so compiled classes do not carry it.
 */
package com.mivodor.android.dilangolibrary.data.model

import kotlin.annotation.AnnotationRetention

@Retention(AnnotationRetention.SOURCE)
annotation class VehicleTypes
