/*
 * Carries a driver's login state between Android components as a Parcel. Required Booleans are
 * written as 1 or 0. Each nullable timestamp or flag is written as a presence int followed by its
 * value, and createFromParcel reads everything back in the identical sequence. The id property
 * sits outside the constructor, so it is never parcelled and comes back as 0. It is also excluded
 * from the data class equals, hashCode and copy.
 */
package com.renlalio.dvir2.data.models.login

import android.os.Parcel
import android.os.Parcelable

data class DriverData(
    val driverId: Int,
    val driverName: String,
    val driverCurrentDealerName: String?,
    val driverIsActive: Boolean,
    val acceptedDisclaimer: Boolean,
    val breakStart: Long?,
    val eligible: Boolean?,
    val eligibleUntil: Long?,
    val shiftStart: Long?,
    val hasCompletedDVIR: Boolean
): Parcelable {
    var id = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(driverId)
        parcel.writeString(driverName)
        // writeString accepts null, so the dealer name needs no presence flag, and the matching
        // readString may return null.
        parcel.writeString(driverCurrentDealerName)
        parcel.writeInt(if (driverIsActive) 1 else 0)
        parcel.writeInt(if (acceptedDisclaimer) 1 else 0)

        // Example: a null breakStart writes only 0, while a breakStart of 1000 writes 1 and then
        // the long 1000.
        if (breakStart == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(breakStart)
        }

        if (eligible == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (eligible) 1 else 0)
        }

        if (eligibleUntil == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(eligibleUntil)
        }

        if (shiftStart == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(shiftStart)
        }

        parcel.writeInt(if (hasCompletedDVIR) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DriverData> {
        override fun createFromParcel(parcel: Parcel): DriverData {
            // Reads must follow writeToParcel's order exactly. Any mismatch shifts every later
            // field and corrupts the rebuilt object.
            return DriverData(
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString(),
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt().let { if (it == 0) null else parcel.readLong() },
                parcel.readInt().let { if (it == 0) null else (parcel.readInt() != 0) },
                parcel.readInt().let { if (it == 0) null else parcel.readLong() },
                parcel.readInt().let { if (it == 0) null else parcel.readLong() },
                parcel.readInt().let { it != 0 }
            )
        }

        override fun newArray(size: Int): Array<DriverData?> {
            return arrayOfNulls(size)
        }
    }
}
