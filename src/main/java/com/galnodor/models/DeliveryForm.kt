/*
 * Carries a delivery request's item, drop-off and contact fields between Android components as a
 * hand-written Parcelable. writeToParcel and CREATOR must stay in the same field order.
 */
package com.galnodor.models

data class DeliveryForm(
    val requestRace: Boolean = false,
    var whatToGet: String = "",
    var whatToLeave: String = "",
    var namePassenger: String = "",
    var phonePassenger: String = "",

    val isSending: Boolean = false,
    val isReceiving: Boolean = false
) : android.os.Parcelable {

    /**
     * Writes booleans as 1 or 0 and strings in declaration order. The four strings are non-null,
     * so each write has a value that the reader's !! can rely on.
     */
    override fun writeToParcel(parcel: android.os.Parcel, flags: Int) {
        parcel.writeInt(if (requestRace) 1 else 0)
        parcel.writeString(whatToGet)
        parcel.writeString(whatToLeave)
        parcel.writeString(namePassenger)
        parcel.writeString(phonePassenger)
        parcel.writeInt(if (isSending) 1 else 0)
        parcel.writeInt(if (isReceiving) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: android.os.Parcelable.Creator<DeliveryForm> = object: android.os.Parcelable.Creator<DeliveryForm> {
            // Reads in exactly the write order. Any non-zero int becomes true, and a null string
            // throws.
            override fun createFromParcel(parcel: android.os.Parcel): DeliveryForm = DeliveryForm(
                parcel.readInt() != 0,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt() != 0,
                parcel.readInt() != 0
            )
            // Needed for parcelling arrays of this type; slots start null.
            override fun newArray(size: Int): Array<DeliveryForm?> = arrayOfNulls(size)
        }
    }
}
