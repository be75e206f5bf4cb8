/*
 * Carries one trip's id, passenger name, pickup, drop-off, amount and rating through a Parcel.
 * writeToParcel writes the fields, the Parcel constructor reads them back, and the CREATOR
 * companion lets Android rebuild instances.
 */
package com.mivodor.android.driver.ui.accepttrip

import android.os.Parcel
import android.os.Parcelable

data class TripData (var tripId: String, var name: String, var pickUp: String, var dropOff: String, var tripAmount: Double, var passengerRatings:Double) : Parcelable {
    /**
     * The reads must follow the same order as the writes in writeToParcel: four strings, then two
     * doubles.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readDouble(),
        parcel.readDouble()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(tripId)
        parcel.writeString(name)
        parcel.writeString(pickUp)
        parcel.writeString(dropOff)
        parcel.writeDouble(tripAmount)
        parcel.writeDouble(passengerRatings)
    }

    /**
     * Returning 0 means the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion is named CREATOR, so the class exposes the static CREATOR field that
     * Parcelable needs.
     */
    companion object CREATOR : Parcelable.Creator<TripData> {
        override fun createFromParcel(parcel: Parcel): TripData {
            return TripData(parcel)
        }

        override fun newArray(size: Int): Array<TripData?> {
            return arrayOfNulls(size)
        }
    }

}
