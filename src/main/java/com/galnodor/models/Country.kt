/*
 * Builds a Country from a CountryConfig, taking its display name from the ISO code, its flag emoji
 * from PhoneRegions and its dial code from phoneCode.
 */
package com.galnodor.models

import com.galnodor.utils.PhoneRegions
import java.util.Locale

data class Country(val name: String, val flag: String, val code: String, val config: CountryConfig) {
    companion object {
        fun fromConfig(config: CountryConfig): Country {
            val locale = Locale("", config.countryIsoCodeOne)
            // Keeps the text after the first "+", so "+55" gives "55"; a phone code without "+"
            // gives an empty string.
            val code = Regex("""\+(.*)""").find(config.phoneCode)?.let { match ->
                match.groups[1]?.value
            }?.let { value ->
                value
            } ?: ""

            return Country(locale.displayCountry, PhoneRegions.getFlagEmoji(config.countryIsoCodeOne), code, config)
        }
    }
}
