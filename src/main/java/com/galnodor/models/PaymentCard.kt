/*
 * Gson model of a stored payment card: owner, brand, expiry, default flag, masked first and last
 * four digits, and two gateway ids under the keys iugu_id and stripe_id.
 */
package com.galnodor.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PaymentCard {

    @Expose
    @SerializedName("isDefault")
    var isDefault: Int = 0

    /**
     * Several JSON keys differ from the property names: cardId comes from id, and the digit fields
     * from fourFirstDigits and fourLastDigits.
     */
    @Expose
    @SerializedName("id")
    val cardId: String = ""

    @Expose
    @SerializedName("ownerName")
    val ownerName: String = ""

    @Expose
    @SerializedName("fourLastDigits")
    val lastFourDigits: String = ""

    @Expose
    @SerializedName("fourFirstDigits")
    val firstFourDigits: String = ""

    @Expose
    @SerializedName("brand")
    var brand: String = ""

    @Expose
    @SerializedName("expirationMonth")
    var expirationMonth: String = ""

    @Expose
    @SerializedName("expirationYear")
    var expirationYear: String = ""

    @Expose
    @SerializedName("iugu_id")
    var iuguId: String = ""

    @Expose
    @SerializedName("stripe_id")
    var stripeId: String = ""
}
