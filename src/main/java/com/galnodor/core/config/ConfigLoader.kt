/*
 * Contract for loading the account configuration as a Result; cityId may be left out and defaults
 * to null.
 */
package com.galnodor.core.config

import com.galnodor.models.Account

/** Loads the app configuration (with the integrations and the city's overrides) for the app hash key. */
interface ConfigLoader {
    suspend fun loadConfig(hashKey: String, cityId: String? = null): Result<Account>
}
