/*
 * Holds the login screen's typed server URL and driver PIN, whether a login is running or should
 * start automatically, and one error slot each for the URL field, the PIN field and anything else.
 * It implements Parcelable by hand, so writeToParcel and CREATOR must handle the seven fields in
 * exactly the same order. Adding a field means changing both.
 */
package com.renlalio.dvir2.ui.login

import android.os.Parcel
import android.os.Parcelable

data class LoginState(val serverUrl: String, val driverPin: String, val loggingIn: Boolean,
                      val autoLogin: Boolean, val serverUrlError: Throwable?, val driverPinError: Throwable?,
                      val otherError: Throwable?) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(serverUrl)
        out.writeString(driverPin)
        // Booleans are written as 1 or 0, and read back as true for any value other than 0.
        out.writeInt(if (loggingIn) 1 else 0)
        out.writeInt(if (autoLogin) 1 else 0)
        // Errors go through Java serialization and are cast back to Throwable?, so a null error
        // round-trips as null.
        out.writeSerializable(serverUrlError)
        out.writeSerializable(driverPinError)
        out.writeSerializable(otherError)
    }

    companion object {

        @JvmField val CREATOR: Parcelable.Creator<LoginState> = object : Parcelable.Creator<LoginState> {

            override fun createFromParcel(parcel: Parcel): LoginState {
                // The reads mirror writeToParcel's order, and the !! assumes both strings were
                // written non-null.
                return LoginState(
                        serverUrl = parcel.readString()!!,
                        driverPin = parcel.readString()!!,
                        loggingIn = parcel.readInt() != 0,
                        autoLogin = parcel.readInt() != 0,
                        serverUrlError = parcel.readSerializable() as Throwable?,
                        driverPinError = parcel.readSerializable() as Throwable?,
                        otherError = parcel.readSerializable() as Throwable?)
            }

            override fun newArray(size: Int) = arrayOfNulls<LoginState>(size)
        }
    }
}
