/*
 * Holds per-country locale, phone, currency and taxpayer-number formatting, read through Gson
 * using the serialized keys. When phone code is needed alone, getPhoneCodeToken takes the last
 * space-separated part of phoneCode.
 */
package com.galnodor.models

import com.google.gson.annotations.SerializedName

/**
 * Each property reads the JSON key named in its annotation, so countryIsoCodeOne comes from
 * "countryIso2Code" and countryIsoCodeTwo from "countryIso3Code".
 */
data class CountryConfig(
    @SerializedName("locale") val locale: String = "pt-BR",
    @SerializedName("countryIso2Code") val countryIsoCodeOne: String = "BR",
    @SerializedName("countryIso3Code") val countryIsoCodeTwo: String = "BRA",
    @SerializedName("phoneCode") var phoneCode: String = "\uD83C\uDDE7\uD83C\uDDF7 +55",
    @SerializedName("maskPhone") val maskPhone: String = "(##)#####-####",
    @SerializedName("currency") val currency: String = "R$",
    @SerializedName("maskIndividualTaxpayer") val maskIndividualTaxpayer: String = "###.###.###-##",
    @SerializedName("disableValidator") val disableValidator: Boolean = false,
) {
    // Last space-separated part of the phone code (the dialing prefix after the flag)
    fun getPhoneCodeToken() = phoneCode.split(" ").last()
    companion object {
        const val DEFAULT_COUNTRY = "BR"
        // With the default phoneCode, getPhoneCodeToken returns "+55", the same as this constant.
        // A phoneCode with no space is returned whole, and a trailing space yields an empty token.
        const val DEFAULT_PHONE_PREFIX = "+55"
    }
}
