/*
 * Loads countries for a CountriesView from the session manager's local config, using either the
 * built-in phone region list when the config asks for defaults or the config's own list. The work
 * runs in a coroutine launched on the presenter. Each entry is mapped with Country.fromConfig, and
 * the result is handed to the view on the main thread.
 */
package com.galnodor.ui.account.singin.countries

import base.BasePresenter
import com.galnodor.core.LogManager
import com.galnodor.data.PassengerPreferences
import com.galnodor.models.Country
import com.galnodor.utils.PhoneRegions
import com.galnodor.utils.ViewUtils
import kotlinx.coroutines.launch

class CountriesPresenter(private val view: CountriesView,
                         private val sessionManager: PassengerPreferences): BasePresenter() {

    fun loadCountries() {
        launch {
            try {
                val countries = if (sessionManager.getLocalConfig().isDefaultCountries) {
                    PhoneRegions.getCountryInfoList()
                } else sessionManager.getLocalConfig()?.countries.orEmpty()
                // An empty list returns without calling the view, so the sheet's loading view
                // stays visible.
                if (countries.isEmpty()) return@launch

                val countriesMapped = countries.map {
                    Country.fromConfig(it)
                }
                // showCountries updates views, so it is posted to the main thread.
                ViewUtils.runOnMain {
                    view.showCountries(countriesMapped)
                }
            } catch (e: Exception) {
                // Failures are only logged, and the view gets no callback, so loading remains
                // shown.
                LogManager.logCrashlyticsMessage(e.message)
                e.printStackTrace()
            }
        }
    }
}
