/*
 * Ties each ride category to a fixed index and to a list icon and map marker pair chosen by its
 * intermediate base class. Concrete classes supply only the index. textFor then reads the entry at
 * that index from any string array, so every array passed in must hold at least six entries.
 */
package categories

import android.content.Context
import androidx.annotation.ArrayRes
import androidx.annotation.DrawableRes
import com.galnodor.R

/**
 * A ride category: its icons and its entry in the category-indexed string arrays
 * (index 0 car, 1 car delivery, 2 motorbike, 3 bicycle, 4 other, 5 service provider).
 */
abstract class RideCategory(
    private val context: Context,
    private val index: Int,
    @DrawableRes val icon: Int,
    @DrawableRes private val markerIcon: Int
) {
    /**
     * For example, CarDeliveryStrategy has index 1 and so gets the second string; an array with
     * fewer than index+1 entries throws ArrayIndexOutOfBoundsException.
     */
    fun textFor(@ArrayRes arrayRes: Int): String = context.resources.getStringArray(arrayRes)[index]

    fun markerIconRes(): Int = markerIcon
}

abstract class CarCategory(context: Context, index: Int) :
    RideCategory(context, index, R.drawable.ic_carro, R.drawable.ic_map_car_grey)

abstract class MotorbikeCategory(context: Context, index: Int) :
    RideCategory(context, index, R.drawable.ic_moto, R.drawable.ic_map_motorcycle_grey)

abstract class BicycleCategory(context: Context, index: Int) :
    RideCategory(context, index, R.drawable.ic_moto, R.drawable.ic_map_motorcycle_grey)

abstract class WalkCategory(context: Context, index: Int) :
    RideCategory(context, index, R.drawable.ic_profile, R.drawable.ic_pin_nueva)

class CarServiceStrategy(context: Context) : CarCategory(context, 0)

class CarDeliveryStrategy(context: Context) : CarCategory(context, 1)

class MotoTransportStrategy(context: Context) : MotorbikeCategory(context, 2)

class BikeStrategy(context: Context) : BicycleCategory(context, 3)

class FallbackCategory(context: Context) :
    RideCategory(context, 4, R.drawable.ic_moto, R.drawable.ic_map_motorcycle_grey)

class ProviderStrategy(context: Context) : WalkCategory(context, 5)
