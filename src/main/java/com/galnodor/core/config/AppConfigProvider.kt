/*
 * Builds the account configuration in a fixed order: server config, then the integrations for the
 * hash key, then the chosen city's client overrides and boarding fee. Only then is it saved to
 * preferences.
 */
package com.galnodor.core.config

import com.galnodor.data.PassengerPreferences
import com.galnodor.models.Account
import com.galnodor.models.AppConfig
import com.parse.ParseObject
import com.parse.ParseQuery
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Loads the app config from the server and stores the built [Account] as the local config. */
class AppConfigProvider private constructor(private val sessionManager: PassengerPreferences) : ConfigLoader {

    /**
     * runCatching turns any throw, such as a city id that the query cannot find, into
     * Result.failure. Because localConfig is written last, a failure leaves the stored config
     * unchanged.
     */
    override suspend fun loadConfig(hashKey: String, cityId: String?): Result<Account> = runCatching {
        val config = AppConfig.fetchConfig()
        config.applyIntegrations(AppConfig.fetchIntegrations(hashKey))
        cityId?.let { id ->
            val city = withContext(Dispatchers.IO) { ParseQuery<ParseObject>("Cidade").get(id) }
            city.getJSONObject("configsClient")?.let {
                config.setOverrideConfig(it)
                config.setBoardingFee(it)
            }
        }
        config.buildConfig().also { sessionManager.localConfig = it }
    }

    companion object {
        fun create(sessionManager: PassengerPreferences): ConfigLoader = AppConfigProvider(sessionManager)
    }
}
