/*
 * Address2 is a parcelable address record that Android can pass between components, such as in an
 * Intent or Bundle. writeToParcel writes the ten fields in a fixed order, and CREATOR reads them
 * back in that same order. Any field that is added, removed or reordered must change in both
 * places together.
 */
package com.galnodor.models

import android.os.Parcel
import android.os.Parcelable
import com.google.android.gms.maps.model.LatLng

class Address2(
    var id: String? = null,
    var name: String? =null,
    var street: String? = null,
    var location: LatLng? = null,
    var complement: String? =null,
    var neighborhood: String? =null,
    var city: String? =null,
    var reference: String? = null,
    var isFavorite: Boolean = false,
    var isSaved: Boolean = false
) : Parcelable {

    /**
     * The write order here must match the read order in createFromParcel exactly, because a Parcel
     * holds no field names. A mismatch shifts every later value into the wrong field.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(street)
        parcel.writeParcelable(location, flags)
        parcel.writeString(complement)
        parcel.writeString(neighborhood)
        parcel.writeString(city)
        parcel.writeString(reference)
        // The Booleans go out as ints, 1 for true and 0 for false, and the reader takes any
        // nonzero int as true.
        parcel.writeInt(if(isFavorite) 1 else 0)
        parcel.writeInt(if(isSaved) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Address2> {
        override fun createFromParcel(parcel: Parcel): Address2 {
            // The arguments are positional and follow the constructor order, which matches the
            // write order above. The location is read with this class's class loader so the LatLng
            // parcelable can be found.
            return Address2(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readParcelable(Address2::class.java.classLoader),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt() != 0,
                parcel.readInt() != 0
            )
        }

        /**
         * Android calls this to size typed arrays of Address2. Every slot starts as null.
         */
        override fun newArray(size: Int): Array<Address2?> {
            return arrayOfNulls(size)
        }
    }
}
