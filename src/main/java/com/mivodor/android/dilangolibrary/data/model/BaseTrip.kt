/*
 * Empty open class that trip types can extend as a shared parent type.
 */
package com.mivodor.android.dilangolibrary.data.model

open class BaseTrip{
}
