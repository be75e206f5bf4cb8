/*
 * Represents a saved place as a Room entity that can also be passed between Android components as
 * a Parcelable. The Parcel constructor reads fields in the same order that writeToParcel writes
 * them: id, address, latitude, longitude, icon ordinal, date in milliseconds, place id. Because
 * iconType is marked @Ignore, it is not stored in the table.
 */
package com.mivodor.android.dilangolibrary.data.model

import android.arch.persistence.room.Entity
import android.arch.persistence.room.Ignore
import android.arch.persistence.room.PrimaryKey
import android.os.Parcel
import android.os.Parcelable
import java.util.Date

@Entity
data class MyLocation(
        @PrimaryKey(autoGenerate = true)
        var Id: Int?,
        var addressLine: String,
        var lat: Double,
        var longi: Double,
        @Ignore
        var iconType: IconType,
        var dateCreated: Date = Date(),
        var placeId: String?
):Parcelable{
    /**
     * Id goes through writeValue and readValue, so a null id survives the round trip. Reordering
     * IconType would map parcelled ordinals to the wrong icon.
     */
    constructor(parcel: Parcel) : this(
            parcel.readValue(Int::class.java.classLoader) as? Int,
            parcel.readString()!!,
            parcel.readDouble(),
            parcel.readDouble(),
            IconType.values()[parcel.readInt()],
            Date(parcel.readLong()),
            parcel.readString()
    ) {
    }

    /**
     * Creates a placeholder with an empty address and the current time.
     */
    constructor(): this(null, "",  -1.0, -0.0, IconType.RECENT, Date(), null)


    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(Id)
        parcel.writeString(addressLine)
        parcel.writeDouble(lat)
        parcel.writeDouble(longi)
        parcel.writeInt(iconType.ordinal)
        parcel.writeLong(dateCreated.time)
        parcel.writeString(placeId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MyLocation> {
        override fun createFromParcel(parcel: Parcel): MyLocation {
            return MyLocation(parcel)
        }

        override fun newArray(size: Int): Array<MyLocation?> {
            return arrayOfNulls(size)
        }
    }


}
