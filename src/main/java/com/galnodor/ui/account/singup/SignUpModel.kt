/*
 * Queries active City objects from Parse on the IO dispatcher, filtered by a searchName prefix
 * when one is given, and fetches only the objectId and nome keys.
 */
package com.galnodor.ui.account.singup

import android.util.Log
import com.galnodor.models.City
import com.parse.ParseQuery
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SignUpModel {
    suspend fun searchCitiesByName(name: String): List<City> = withContext(Dispatchers.IO) {
        try {
            Log.d("GetCitiesByNameUseCase", "GetCitiesByNameUseCase: invoke:")
            val query: ParseQuery<City> = ParseQuery.getQuery<City>("Cidade")
            // An empty name applies no prefix filter and instead caps the result at 100 cities.
            if (name.isNotEmpty()) {
                query.whereStartsWith("searchName", name)
            } else {
                query.limit = 100
            }
            query.whereEqualTo("status", true)
            query.selectKeys(listOf("objectId", "nome"))
            query.find()
        } catch (e: Exception) {
            Log.d("GetCitiesByNameUseCase", "GetCitiesByNameUseCase: invoke fail:" + e.message)
            e.printStackTrace()
            // Any failure returns an empty list, so callers see the same result as for no matches.
            emptyList()
        }
    }
}
