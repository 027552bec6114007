/*
 * Finds the mockup drawable for a ride category and color by building a resource name and looking
 * it up. When no drawable with that name exists, it falls back to a bundled default.
 */
package com.galnodor.utils

import com.galnodor.R
import android.content.Context
import categories.BicycleCategory
import categories.CarCategory
import categories.FallbackCategory
import categories.MotorbikeCategory
import categories.RideCategory
import categories.WalkCategory

object MockupImageResolver {

    fun getMockupResourceId(context: Context, category: RideCategory, color: String): Int {
        val isCar = category is CarCategory
        val categorySuffix = when {
            isCar -> "car_"
            category is BicycleCategory -> "bicycle_"
            category is FallbackCategory || category is MotorbikeCategory -> "bike_"
            category is WalkCategory -> ""
            else -> "car_"
        }
        // For example, CarCategory with "red" gives mockup_car_red, and WalkCategory with "red"
        // gives mockup_red.
        val mockupDrawableName = "mockup_${categorySuffix}${color}"
        val mockupDrawableId = context.resources.getIdentifier(mockupDrawableName, "drawable", context.packageName)

        // getIdentifier returns 0 when the name is not found, which selects the fallback.
        return mockupDrawableId.takeIf { it != 0 }
                ?: when {
                    isCar -> R.drawable.mockup_car_white
                    category is WalkCategory -> R.drawable.mockup_walk
                    else -> R.drawable.mockup_bike_white
                }
    }

}
