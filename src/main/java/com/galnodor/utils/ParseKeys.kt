/*
 * Holds the string keys for Parse classes and fields, intent extras, local broadcasts, push topics
 * and stored settings, so that writers and readers of the same data use identical text. Many
 * constants are aliases of another constant and compile to the same string, so aliases are
 * interchangeable and can never keep separate data in one object or bundle. Changing a base value
 * changes every alias that points to it.
 */
package com.galnodor.utils

/** Parse class/field names, intent extras, local broadcast actions, topics and stored-setting keys. */
object ParseKeys {
    // Parse classes
    const val RIDE_CLASS = "Corrida"
    /**
     * Both aliases resolve to "Corrida", so queries built with any of the three names hit the same
     * class.
     */
    const val CLASS_RIDE = RIDE_CLASS
    const val sRideClass = RIDE_CLASS
    const val CLIENT_CLASS = "Cliente"
    const val SERVICE_CLASS = "Servicos"
    const val PAYMENT_METHOD_CLASS = "MetodosPagamento"
    const val PLATFORM_CLASS = "Central"
    const val VOUCHER_CLASS = "Promocao"
    const val RATING_CLASS = "Avaliacao"
    const val ACHIEVEMENTS = "Achievements"
    const val PUBLICIDADE = "Publicidade"
    const val LEGACY_PROFILE_CLASS = "Taxista"

    // Corrida fields
    const val STATUS = "status"
    /**
     * Each KEY_ name equals the field constant just above it.
     */
    const val KEY_STATUS = STATUS
    const val SERVICE = "servico"
    const val KEY_SERVICE = SERVICE
    const val DRIVER = "taxista"
    const val KEY_DRIVER = DRIVER
    const val CLIENT = "cliente"
    const val PAYMENT_METHOD = "metodo_pagamento"
    const val KEY_PAYMENT_METHOD = PAYMENT_METHOD
    const val KEY_CHAT = "chat"
    const val VOUCHER = "cupom"
    const val PLATFORM = "plataforma"
    const val ORIGIN_ADDRESS = "origem"
    /**
     * Holds the coordinates of the origin, while ORIGIN_ADDRESS holds its text.
     */
    const val ORIGIN_LOCATION = "origemGeoPoint"
    const val ORIGIN_NUMBER = "origem_numero"
    const val ORIGIN_DISTRICT = "origem_bairro"
    const val ORIGIN_REFERENCE = "origem_referencia"
    const val ORIGIN_MESSAGE = "mensagem_origem"
    const val DESTINATION_ADDRESS = "destino"
    const val DESTINATION_COORDINATES = "destino_coordenadas"
    const val DESTINATION_MESSAGE = "mensagem_destino"
    const val NOTES = "observacao"
    const val PRICE = "preco_estimado"
    const val FEE = "taxa"
    const val DISTANCE = "distancia"
    const val TIME = "tempo"
    const val REQUEST_ID = "requestId"

    // Cliente fields
    const val NAME = "nome"
    const val EMAIL = "email"
    const val PHONE = "telefone"
    const val CPF = "cpf"
    const val CITY = "cidade"
    const val KEY_CIDADE = CITY
    /**
     * Three names resolve to "cidade", so they read and write one field.
     */
    const val PASSENGER_CITY_POINTER_KEY = CITY
    const val USER = "user"
    const val VERIFIED = "verificacao_sms"
    const val PHOTO_FILE = "foto"
    const val REFERRER = "referrer"
    const val CENTRAL = "central"
    const val KEY_FORCE_RESET_PASSWORD = "forceResetPassword"
    const val BADGE_CODE = "badgeCode"
    /**
     * Both aliases resolve to "badgeCode", the same field as BADGE_CODE.
     */
    const val PROFILE_FLAG_KEY = BADGE_CODE
    const val KEY_FLAG_X = BADGE_CODE

    // Avaliacao fields
    const val RATING_FIELD = "avaliacao_passageiro_mototaxista"
    const val RATING_KEY = RATING_FIELD
    const val COMMENTS_KEY = "comentario_passageiro"
    const val VEHICLE_RATING_KEY = "avaliacao_veiculo"
    const val DRIVER_RATING_KEY = "avaliacao_motorista"
    const val ACHIEVEMENTS_KEY = "achievements"

    // Publicidade fields
    const val ATIVO = "ativo"
    const val SEGMENTO = "segmento"

    const val DELIVERY_TYPE = "ENTREGA"

    // Local broadcast actions (sender and receiver names share one value)
    const val ACTION_RIDE_CANCELLED = "STATUS_CANCELADA"
    /**
     * Each BROADCAST_ name equals the ACTION_ constant above it, so a receiver registered under
     * either name catches a sender using the other.
     */
    const val BROADCAST_STATUS_CANCELADA = ACTION_RIDE_CANCELLED
    const val ACTION_RIDE_STARTED = "STATUS_EMCORRIDA"
    const val BROADCAST_STATUS_EMCORRIDA = ACTION_RIDE_STARTED
    const val ACTION_DRIVER_ON_SITE = "STATUS_EMBARCANDO"
    const val BROADCAST_STATUS_EMBARCANDO = ACTION_DRIVER_ON_SITE
    /**
     * Its value is "STATUS_FINALIZADA", shared with BROADCAST_STATUS_FINALIZADA.
     */
    const val ACTION_RIDE_CHANGED = "STATUS_FINALIZADA"
    const val BROADCAST_STATUS_FINALIZADA = ACTION_RIDE_CHANGED
    /**
     * Its value is "PIX_PAYMENT", shared with BROADCAST_PIX_PAYMENT.
     */
    const val ACTION_RIDE_COMPLETED = "PIX_PAYMENT"
    const val BROADCAST_PIX_PAYMENT = ACTION_RIDE_COMPLETED
    const val ACTION_RIDE_ACCEPTED = "racingAccepted"
    const val ACTION_RIDE_UPDATED = "RIDE_UPDATED"
    const val ACTION_MEETING_REQUEST = "meetingRequest"
    const val ACTION_CLIENT_LOADED = "CLIENT_LOADED"

    // Intent extras
    const val EXTRA_RESTORE_RIDE = "restoreRide"
    /**
     * All four names resolve to "restoreRide", so an extra put under one is read by the others.
     */
    const val EXTRA_RIDE_IN_PROGRESS = EXTRA_RESTORE_RIDE
    const val EXTRA_RESUME_RIDE = EXTRA_RESTORE_RIDE
    const val EXTRA_OPEN_RACE = EXTRA_RESTORE_RIDE
    const val EXTRA_RIDE_CANCELLED = "rideCancelled"
    /**
     * Shares the "rideCancelled" key, so setting either extra sets both.
     */
    const val EXTRA_FROM_NOTIFICATION = EXTRA_RIDE_CANCELLED
    const val EXTRA_RESUME_SEARCH = "resumeSearch"
    /**
     * Both names resolve to "resumeSearch", the same extra as EXTRA_RESUME_SEARCH.
     */
    const val EXTRA_RESUME_REQUEST = EXTRA_RESUME_SEARCH
    const val EXTRA_RIDE_REQUEST = EXTRA_RESUME_SEARCH
    const val EXTRA_SKIP_RESUME = "skipResume"
    const val VIEW_TYPE = "viewType"
    const val HERE_MAPS_TOKEN = "hereMapsToken"

    // Saved instance state
    const val KEY_RIDE_ID = "rideId"
    /**
     * Equals KEY_RIDE_ID, so saved state and other uses of "rideId" share one key.
     */
    const val STATE_RIDE_ID = KEY_RIDE_ID
    const val STATE_HAS_VOUCHER = "hasVoucher"
    const val STATE_VOUCHER_ID = "voucherId"
    const val STATE_PAYMENT_CODE = "paymentCode"
    const val STATE_IS_SEARCHING = "isSearchingState"
    /**
     * A separate key from STATE_IS_SEARCHING; the two values never collide.
     */
    const val STATE_SEARCHING = "searching"

    // Push topics (appended to the app's topic prefix)
    const val TOPIC_ALL = "_todos"
    const val TOPIC_PASSENGER = "_passageiro"
    const val TOPIC_CITY = "_cidade"
    /**
     * Equals TOPIC_CITY, so a topic built with either suffix is the same topic.
     */
    const val TOPIC_SUFFIX = TOPIC_CITY

    // Stored settings and preference keys
    const val corridaId = "corridaId"
    const val rideStatus = "rideStatus"
    /**
     * Both aliases resolve to "rideStatus", the same stored setting.
     */
    const val KEY_RIDE_SETTING = rideStatus
    const val storedSetting = rideStatus
    const val hasCalledRateApp = "hasCalledRateApp"
    const val settingFlag = "settingFlag"
    const val doneFlag = "doneFlag"
    const val preferenceFlag = "preferenceFlag"
    const val storedFlag = "storedFlag"
    const val storedId = "storedId"
    const val optionFlag = "optionFlag"
    const val cityId = "cityId"
    const val clientObjectId = "clientObjectId"
    /**
     * The stored key is "userAccount", not the constant's name.
     */
    const val USER_ID = "userAccount"
}
