package com.galnodor.data.db.models

import com.galnodor.models.Service2

/**
 * Builds a new Service2 on each call and only reads the entity. Each line copies one entity field
 * into the model field on its left. Renaming either side means updating this pairing by hand.
 */
fun ServiceEntity.toModel(): Service2 {
    val s = Service2()

    s.serviceId       = id
    s.title           = name
    s.description     = description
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
    s.default         = isManualPrice

    s.color           = iconBase64
    s.mapIcon         = mapIcon

    return s
}
