/*
 * Vehicle record that Moshi reads from JSON, filling name from the key "vehicle", and that Android
 * can pass between components as a Parcel. writeToParcel and Creator rely on one shared field
 * order, so changing either one means changing both.
 */
package com.renlalio.dvir2.data.models.login

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json

data class VehicleData(
        val id: Int,
        val vin: String?,
        @Json(name = "vehicle")
        val name: String,
        val lastOdometer: Int?
): Parcelable {

    class Creator : Parcelable.Creator<VehicleData> {
        override fun createFromParcel(parcel: Parcel): VehicleData {
            return VehicleData(
                parcel.readInt(),
                parcel.readString(),
                parcel.readString()!!,
                if (parcel.readInt() == 0) null else parcel.readInt()
            )
        }
        override fun newArray(size: Int): Array<VehicleData?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<VehicleData> = Creator()
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(id)
        out.writeString(vin)
        out.writeString(name)
        // A presence flag comes before the odometer: null writes only 0, while 1500 writes 1 and
        // then 1500, and createFromParcel reads the flag to tell the two apart.
        out.writeInt(if (lastOdometer == null) 0 else 1)
        lastOdometer?.let {
            out.writeInt(lastOdometer)
        }
    }
}
