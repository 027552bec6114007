package com.galnodor.data.db.models

import androidx.room.Entity
import androidx.room.PrimaryKey

import com.galnodor.models.Flags

/**
 * Room table of services keyed by id; flags is kept as JSON through FlagsTypeConverter, which must
 * be registered for this column to map.
 */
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
