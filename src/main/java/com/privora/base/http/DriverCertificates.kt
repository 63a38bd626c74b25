/*
 * Holds a certificate's image path and type and lets it travel in an Android Parcel: writeToParcel
 * stores both strings, and the Parcel constructor reads them back in that same order.
 */
package com.privora.base.http

import android.os.Parcel
import android.os.Parcelable

data class DriverCertificates(
    var imagePath: String? = null,
    var type: String? = null
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString()
    ) {
    }

    /**
     * Field order here must match the reading order in the Parcel constructor, or the values swap.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(imagePath)
        parcel.writeString(type)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DriverCertificates> {
        override fun createFromParcel(parcel: Parcel): DriverCertificates {
            return DriverCertificates(parcel)
        }

        override fun newArray(size: Int): Array<DriverCertificates?> {
            return arrayOfNulls(size)
        }
    }
}
