/*
 * Builds phone settings for every region libphonenumber supports, sorted by region code. Each
 * entry gets a mask from the region's example number, its calling code, a flag, and fixed currency
 * fields. The object also resolves the number to dial, optionally by asking a Parse cloud function
 * for a proxy number.
 */
package com.galnodor.utils

import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.galnodor.core.ParseClient
import com.galnodor.models.CountryConfig
import com.parse.ParseCloud
import java.util.Locale

object PhoneRegions {

    private fun maskForNumber(e164: String): String {
        val formatted = PhoneNumberUtil.getInstance().format(
                PhoneNumberUtil.getInstance().getExampleNumber(e164), PhoneNumberUtil.PhoneNumberFormat.NATIONAL
        )
        // Every digit of the national-format example becomes '#', while the region's spacing and
        // punctuation are kept.
        return formatted.replace("[0-9]".toRegex(), "#")
    }

    fun getCountryInfoList(): List<CountryConfig> = PhoneNumberUtil.getInstance().supportedRegions
            .toList()
            .sorted()
            .map {
                val mask = maskForNumber(it)
                val countryLocale = Locale("", it)
                val countryPhoneCode = PhoneNumberUtil.getInstance().getCountryCodeForRegion(it)
                // isO3Country throws when the locale has no three-letter code. In that case, the
                // first three letters of the display name, uppercased, are used instead.
                val iso3 = try {
                    countryLocale.isO3Country
                } catch (e: Exception) {
                    countryLocale.displayCountry.substring(0..2).uppercase(Locale.getDefault())
                }
                CountryConfig(
                        Locale.getDefault().toLanguageTag(),
                        countryLocale.country,
                        iso3,
                        "${getFlagEmoji(it)} +$countryPhoneCode",
                        if (countryLocale.country == "BR") {
                            "(##)#####-####"
                        } else mask,
                        "R$", "###.###.###-##"
                )
            }

    // Maps each letter to its regional indicator symbol
    fun getFlagEmoji(regionCode: String) =
            regionCode.uppercase(Locale.ROOT)
                    .map { char -> Character.codePointAt(char.toString(), 0) + 127397 }
                    .joinToString("") { charCode -> String(Character.toChars(charCode)) }

    /**
     * With useProxy, phoneCode is prepended to both numbers and the cloud function's result is
     * returned, blocking until it answers. A missing profile phone or any failure gives null.
     * Without useProxy, toNumber is returned unchanged.
     */
    fun getCallNumber(toNumber: String, phoneCode: String, useProxy: Boolean): String? =
        if (useProxy) {
            try {
                val fromNumber = ParseClient.profile?.getTelefone()?.let { "$phoneCode$it" }
                fromNumber?.let {
                        ParseCloud.callFunction<String>(
                                "registerCallAndGetNumber",
                                mapOf("fromNumber" to fromNumber, "toNumber" to "$phoneCode$toNumber")
                        )
                    }
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        } else {
            toNumber
        }

}
