/*
 * One callback: the presenter hands over the countries it loaded.
 */
package com.galnodor.ui.account.singin.countries

import com.galnodor.models.Country

/** The country picker: shows the countries the presenter loaded. */
interface CountriesView {
    fun showCountries(countries: List<Country>)
}
