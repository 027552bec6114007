/*
 * Room table of services keyed by id, plus an extension that turns a row into a Service2; the
 * Flags column needs a Room type converter to be stored.
 */
package com.galnodor.data.db.models

import androidx.room.Entity
import androidx.room.PrimaryKey

import com.galnodor.models.Flags
import com.galnodor.models.Service2

@Entity(tableName = "services")
data class ServiceEntity (

    @PrimaryKey
    var id: String,

    var name: String?,

    var description: String?,

    val maximumHeight: Double,
    val maximumWeight: Double,
    val maximumWidth: Double,
    val maximumValue: Double,
    val showMessage: Boolean = false,

    var type: String?,
    var vehicle: String?,
    var price: Double,
    var discount: Double,
    var paymentFee: Double,
    var farePerStop: Double,
    var finalPrice: Double,
    var returnToOriginTax: Double,
    var appFee: Double,
    var stops: Int,
    var flags: Flags? = null,
    var dynamicPrice: String?,
    var isDefault: Boolean = false,
    var iconUrl: String?,
    var isManualPrice: Boolean = false,
    var iconBase64: String?,
    var mapIcon: String?
)

/**
 * Builds a new Service2 and assigns each of the entity's columns to it, so a column added later is
 * lost in the model unless assigned here too.
 */
fun ServiceEntity.toModel(): Service2 {
    val s = Service2()

    s.serviceId       = id
    s.title           = name
    s.description     = description
    /**
     * The four limits land on baseValue, kmValue, minuteValue and waitValue in order, e.g.
     * maximumWeight 30.0 becomes kmValue 30.0.
     */
    s.baseValue       = maximumHeight
    s.kmValue         = maximumWeight
    s.minuteValue     = maximumWidth
    s.waitValue       = maximumValue
    s.requiresApproval= showMessage
    s.serviceType     = type
    s.vehicleType     = vehicle

    s.hourValue       = price
    s.distance        = discount
    s.bonus           = paymentFee
    s.tax             = farePerStop

    s.extraFee        = finalPrice
    s.surcharge       = returnToOriginTax
    s.cost            = appFee
    s.capacity        = stops
    s.route           = flags
    s.name            = dynamicPrice
    s.active          = isDefault
    s.iconUrl         = iconUrl
    s.defaultFlag     = isManualPrice

    /**
     * The encoded icon goes to color, while iconUrl and mapIcon keep their names.
     */
    s.color           = iconBase64
    s.mapIcon         = mapIcon

    return s
}
