/*
 * Turns raw key-value maps into CountryConfig objects by serializing each map to JSON with Gson
 * and reading it back.
 */
package com.galnodor.utils

import com.google.gson.Gson
import com.galnodor.models.CountryConfig

object CountriesMapper {

    fun parseCountries(countriesArray: ArrayList<HashMap<String, Any>>): ArrayList<CountryConfig> {
        val list = arrayListOf<CountryConfig>()

        if (countriesArray.isNotEmpty()) {
            countriesArray.forEach { countryHashMap ->
                val jsonElement = (Gson().toJsonTree(countryHashMap))
                val json = jsonElement.toString()
                list.add(Gson().fromJson(json, CountryConfig::class.java))
            }
        } else {
            // Empty input yields a single default CountryConfig rather than an empty list.
            list.add(CountryConfig())
        }

        return list
    }

}
