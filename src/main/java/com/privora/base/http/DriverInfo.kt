/*
 * Describes a driver with five string fields and an optional certificate list, and makes it
 * Parcelable. writeToParcel writes the strings, then a list-presence flag, the size and each
 * certificate. The Parcel constructor must read these back in exactly that order, and it hands
 * each item to DriverCertificates.CREATOR.
 */
package com.privora.base.http

import android.os.Parcel
import android.os.Parcelable

import java.util.ArrayList

data class DriverInfo(
    var id: String? = null,
    var idCard: String? = null,
    var name: String? = null,
    var phone: String? = null,
    var licenseNo: String? = null,
    var certificates: List<DriverCertificates>? = null
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        // A non-zero flag marks a present list, followed by its size and the items
        if (parcel.readInt() != 0) {
            // The size written by writeToParcel presizes the list and sets how many certificates
            // are read.
            val count = parcel.readInt()
            ArrayList<DriverCertificates>(count).apply {
                repeat(count) { add(DriverCertificates.CREATOR.createFromParcel(parcel)) }
            }
        } else {
            null
        }
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(idCard)
        parcel.writeString(name)
        parcel.writeString(phone)
        parcel.writeString(licenseNo)
        // Copied to a local so the null check smart-casts the mutable property.
        val certificates = this.certificates
        if (certificates != null) {
            parcel.writeInt(1)
            parcel.writeInt(certificates.size)
            for (certificate in certificates) {
                // Each certificate writes its own two strings inline with no class header, which
                // matches the constructor's direct createFromParcel call.
                certificate.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DriverInfo> {
        override fun createFromParcel(parcel: Parcel): DriverInfo {
            return DriverInfo(parcel)
        }

        override fun newArray(size: Int): Array<DriverInfo?> {
            return arrayOfNulls(size)
        }
    }
}
