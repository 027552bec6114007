/*
 * Parse model for the Achievements class, whose getters turn missing fields into empty strings.
 * matchesRule tests a number against the stored rule text. The companion loads every active
 * achievement whose filter fits a service category, on the IO dispatcher, in pages of 1000.
 */
package com.galnodor.models

import android.util.Log
import com.galnodor.utils.ParseKeys
import com.parse.ParseClassName
import com.parse.ParseException
import com.parse.ParseObject
import com.parse.ParseQuery
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@ParseClassName("Achievements")
class Achievement : ParseObject() {

    fun getFilter() = getString("filter") ?: ""
    fun getAchievementId() = objectId ?: ""
    fun getKey() = getString("key") ?: ""
    fun getLabel() = getString("label") ?: ""
    fun getSign() = getString("posorneg") ?: ""
    fun getRule() = getString("rule") ?: ""
    fun getType() = getString("type") ?: ""

    // --- propriedades extras não persistidas ---
    fun isPositive(): Boolean = getSign() == "Positive"

    var isLoaded: Boolean = false

    /**
     * Two-character operators are tested before the one-character ones they contain, with "="
     * last: rule ">=10" with value 10 returns true, and "<5" with 5 returns false. A rule with no
     * operator, including an empty one, returns false; a non-numeric remainder throws
     * NumberFormatException.
     */
    fun matchesRule(value: Double): Boolean {
        val ruleVal = getRule()
        return when {
            ruleVal.contains(">=") -> value >= ruleVal.substringAfter(">=").toDouble()
            ruleVal.contains(">")  -> value >  ruleVal.substringAfter(">").toDouble()
            ruleVal.contains("<=") -> value <= ruleVal.substringAfter("<=").toDouble()
            ruleVal.contains("<")  -> value <  ruleVal.substringAfter("<").toDouble()
            ruleVal.contains("=")  -> value == ruleVal.substringAfter("=").toDouble()
            else -> false
        }
    }

    companion object {
        private const val CLASS_NAME = "Achievements"

        suspend fun getAllActiveAchievements(category: Service2? = null): List<Achievement> =
            withContext(Dispatchers.IO) {

                // These are the filter values a result must have: "carro" allows null or "car",
                // and "moto" with "transporte" allows null or "moto". Any other category allows
                // only "motoboy", and no category allows only null; types compare ignoring case.
                val exluded = when  {
                    category != null -> if (category.vehicleType.equals("carro",true))
                                listOf(null,"car")
                            else if (category.vehicleType.equals("moto",true) && category.serviceType.equals(
                                    "transporte",true))
                                    listOf(null,"moto")
                            else listOf("motoboy")
                    else -> listOf(null)
                }
                Log.d(CLASS_NAME, "getAllActiveAchievements: category:" + category)

                val query = ParseQuery.getQuery<Achievement>(ParseKeys.ACHIEVEMENTS)
                    .whereEqualTo("status", true)
                    .whereContainedIn("filter",exluded)
                    .setLimit(1000)

                val achievements = mutableListOf<Achievement>()
                var skip = 0
                // Raises skip by 1000 until a page comes back short: 2300 rows take queries
                // returning 1000, 1000 and 300.
                while (true) {
                    query.setSkip(skip)
                    // OBJECT_NOT_FOUND ends paging and keeps the pages gathered so far; any other
                    // ParseException propagates to the caller.
                    val chunk = try {
                        query.find()                       // List<Achievement>
                    } catch (e: ParseException) {
                        // 101 = object not found
                        if (e.code == ParseException.OBJECT_NOT_FOUND) break
                        else throw e
                    }

                    achievements += chunk
                    if (chunk.size < 1000) break          // último lote
                    skip += 1000
                }
                achievements
            }

    }
}
