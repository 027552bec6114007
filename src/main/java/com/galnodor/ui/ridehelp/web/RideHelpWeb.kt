/*
 * Builds what the help web page needs: a parcelable ride record and the current Parse session
 * token. loadHelpForm refuses and returns the user to the main screen when the ride id, the record
 * or the session is missing. Otherwise it fills the record's three mutable fields and passes all
 * of it to the view.
 */
package com.galnodor.ui.ridehelp.web

import android.os.Parcel
import android.os.Parcelable
import base.BasePresenter
import com.galnodor.R
import com.galnodor.data.PassengerPreferences
import com.parse.ParseUser

/**
 * Presenter of the help form page: completes the ride info with the question and the session of
 * the signed-in user, then hands it to the web page.
 */
class RideHelpWeb(private val view: RideHelpWebView, private val preferences: PassengerPreferences) : BasePresenter() {

    /**
     * The eight constructor values describe the ride. type, ownerEmail and problemTitle default to
     * empty and are filled by loadHelpForm.
     */
    class RideInfo(
        val orderId: String,
        val email: String,
        val name: String,
        val phone: String,
        val uid: String,
        val orderDate: String,
        val pickUpLocation: String,
        val dropOffLocation: String,
        var type: String = "",
        var ownerEmail: String = "",
        var problemTitle: String = ""
    ) : Parcelable {

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // The write order is the order createFromParcel reads back by index, so adding or
            // moving a field means changing both places.
            listOf(orderId, email, name, phone, uid, orderDate, pickUpLocation, dropOffLocation, type, ownerEmail, problemTitle)
                .forEach { parcel.writeString(it) }
        }

        override fun describeContents(): Int = 0

        companion object CREATOR : Parcelable.Creator<RideInfo> {
            override fun createFromParcel(parcel: Parcel): RideInfo {
                // A null string read back becomes empty, so a field sent without a value arrives
                // as empty text rather than null.
                val v = Array(11) { parcel.readString().orEmpty() }
                return RideInfo(v[0], v[1], v[2], v[3], v[4], v[5], v[6], v[7], v[8], v[9], v[10])
            }

            override fun newArray(size: Int): Array<RideInfo?> = arrayOfNulls(size)
        }
    }

    fun loadHelpForm(rideId: String?, questionTitle: String, rideInfo: RideInfo?, questionType: String?) {
        val sessionToken = ParseUser.getCurrentUser()?.sessionToken
        // The form posts with the user's session; without it, or without the ride, there is no form.
        if (rideId == null || rideInfo == null || sessionToken == null) {
            view.showToast(R.string.ride_not_valid_for_help)
            view.showMainActivity()
            return
        }
        // rideInfo is changed in place, so the caller's object carries these three values after
        // the call.
        rideInfo.type = questionType.orEmpty()
        rideInfo.problemTitle = questionTitle
        rideInfo.ownerEmail = preferences.localConfig.getContactEmail().orEmpty()
        view.showWebView(sessionToken, rideId, rideInfo)
    }
}
