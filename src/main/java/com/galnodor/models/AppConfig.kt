/*
 * Turns a remote configuration record and a server integrations map into one Account value. The
 * companion's fetchConfig and fetchIntegrations do the blocking Parse calls on the IO dispatcher.
 * The caller then passes the map to applyIntegrations, may call setOverrideConfig and
 * setBoardingFee, and finally calls buildConfig. Those calls fill mutable fields that buildConfig
 * reads, so they must come first or the field defaults are used. Most settings are looked up in
 * one of two ways. Some are read directly from the record. Others go through findSection,
 * findBoolean or findString, which check overrideConfig first, then the passenger app settings
 * sub-object, then a default.
 */
package com.galnodor.models

import android.webkit.URLUtil
import com.google.gson.Gson
import com.galnodor.utils.CountriesMapper
import com.parse.ParseCloud
import com.parse.ParseObject
import com.parse.ParseQuery
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Application configuration loaded from remote Parse object.
 * Wraps the ParseObject and provides type-safe access to configuration values
 * with override support and fallback mechanisms.
 *
 * Configuration is loaded in two phases:
 * 1. Base configuration from ConfiguracoesApp ParseObject
 * 2. Override configuration from custom JSON
 *
 * Fallback chain: overrideConfig -> passenger app settings -> default value
 */
class AppConfig(
    private val configObject: ParseObject
) {
    /**
     * These fields start with defaults and change only through applyIntegrations,
     * setOverrideConfig or setBoardingFee. A keyed value that is absent from the integrations map
     * keeps whatever value was set before.
     */
    private var smsActive = false
    private var paymentStatusEnabled = false
    private var stripePlayer = false
    private var numberMaskingApi = false
    private var facebookApiKey = ""
    private var androidDriverApp = ""
    private var facebookClientToken = ""
    /**
     * An empty object means every lookup through findSection, findBoolean or findString falls
     * through to the passenger app settings.
     */
    private var overrideConfig = JSONObject()
    /**
     * Defaults to one default-built entry, so countries is never empty even when applyIntegrations
     * never sees a countries list.
     */
    private var countries: ArrayList<CountryConfig> = arrayListOf(CountryConfig())
    private var boardingFee = Account.BoardingFee()

    // ===== Basic Configuration Getters =====

    private fun getInstagramUrl(): String? {
        // socialNetworks is rebuilt on each access, and a missing section gives an empty object,
        // so this returns null.
        if (socialNetworks.has(KEY_SOCIAL_INSTAGRAM)) {
            val url = socialNetworks.getString(KEY_SOCIAL_INSTAGRAM)
            if (URLUtil.isValidUrl(url)) {
                return url
            }
        }
        return null
    }
    private fun getFacebookUrl(): String? {
        if (socialNetworks.has(KEY_SOCIAL_FACEBOOK)) {
            val url = socialNetworks.getString(KEY_SOCIAL_FACEBOOK)
            if (URLUtil.isValidUrl(url)) {
                return url
            }
        }
        return null
    }

    private fun isPolylineVisible(): Boolean {
        // This is read straight from the record and bypasses the override chain. Parse returns
        // false for a boolean key that is absent.
        return configObject.getBoolean(KEY_POLYLINE_VISIBILITY)
    }

    private fun isRandomBannerEnabled(): Boolean {
        // An override value wins, then the app settings value; if neither has the key the result
        // is false.
        return findBoolean(KEY_RANDOM_BANNER, false)
    }

    // ===== Rate & Cancel Configuration =====

    private fun getRateCancelTime(): Int {
        // findSection returns a whole section and never merges the two sources. If the override
        // has rateCancel without time, the time in app settings is not consulted and the result is
        // 0.
        val rateCancel = findSection(KEY_RATE_CANCEL)
        return if (rateCancel.has(KEY_RATE_CANCEL_TIME)) {
            rateCancel.getInt(KEY_RATE_CANCEL_TIME)
        } else 0
    }

    private fun getRateCancelValue(): Double {
        val rateCancel = findSection(KEY_RATE_CANCEL)
        return if (rateCancel.has(KEY_RATE_CANCEL_VALUE)) {
            rateCancel.getDouble(KEY_RATE_CANCEL_VALUE)
        } else 0.0
    }

    // ===== Real-time Configuration =====

    private fun getHeartbeatInterval(): Int {
        // The defaults are 5 here, true for active and 15000 for the recovery interval. They apply
        // whenever the realTime object or the key is missing.
        return if (realTimeConfig.has(KEY_HEARTBEAT_INTERVAL)) {
            realTimeConfig.getInt(KEY_HEARTBEAT_INTERVAL)
        } else {
            5
        }
    }

    private fun isRealTimeActive(): Boolean {
        return if (realTimeConfig.has(KEY_REAL_TIME_ACTIVE)) {
            realTimeConfig.getBoolean(KEY_REAL_TIME_ACTIVE)
        } else {
            true
        }
    }

    private fun getNetworkRecoveryInterval(): Long {
        return if (realTimeConfig.has(KEY_NETWORK_RECOVERY_INTERVAL)) {
            realTimeConfig.getLong(KEY_NETWORK_RECOVERY_INTERVAL)
        } else {
            15000L
        }
    }

    /**
     * This getter is recomputed on every access and is not part of the override chain. A missing
     * object becomes empty, so every has() check fails and the callers fall back to their
     * defaults.
     */
    private val realTimeConfig: JSONObject
        get() {
            val config = configObject.getJSONObject(KEY_REAL_TIME)
            return config ?: JSONObject()
        }

    private fun getRealTimeUrl(): String? {
        // Returns null rather than an empty string when no URL is configured.
        return if (realTimeConfig.has(KEY_URL)) {
            realTimeConfig.getString(KEY_URL)
        } else null
    }

    // ===== Referral Configuration =====

    private fun parseReferral(referralJson: JSONObject): ReferralStatus? {
        // Gson maps the JSON text onto ReferralStatus. Any exception is printed and turned into
        // null, so a malformed referral entry gives null instead of aborting buildConfig.
        return try {
            Gson().fromJson(referralJson.toString(), ReferralStatus::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    private fun getReferred(): ReferralStatus? {
        // The referral section follows the override-first rule. The referred and referrer entries
        // are each parsed on their own, so either one can be null.
        val referral = findSection(KEY_REFERRAL)
        if (referral.has(KEY_REFERRED)) {
            val referredJSON = referral.getJSONObject(KEY_REFERRED)
            return parseReferral(referredJSON)
        }
        return null
    }

    private fun getReferrer(): ReferralStatus? {
        val referral = findSection(KEY_REFERRAL)
        if (referral.has(KEY_REFERRER)) {
            val referrerJSON = referral.getJSONObject(KEY_REFERRER)
            return parseReferral(referrerJSON)
        }
        return null
    }

    /**
     * This is an empty string when neither the override nor the app settings has the key.
     */
    private fun getNotificationAfterSignUp(): String = findString(KEY_NOTIFICATION_AFTER_SIGN_UP)

    private fun isRemoveDecimalsFormat(): Boolean {
        return configObject.getBoolean(KEY_REMOVE_DECIMALS_FORMAT)
    }

    private fun isRemoveEmailOnRegister(): Boolean {
        return configObject.getBoolean(KEY_REMOVE_EMAIL_ON_REGISTER)
    }

    private fun isRetrospectiveClient(): Boolean {
        return configObject.getBoolean(KEY_RETROSPECTIVE_CLIENT)
    }

    // ===== Search API Configuration =====

    private fun getSearchApi(): String? {
        return if (searchClientConfig.has(KEY_API)) {
            searchClientConfig.getString(KEY_API)
        } else null
    }

    /**
     * This walks searchApi and then clientConfig. If either level is missing the getter returns an
     * empty object, and getSearchApi, getSearchToken and getSearchType then return null.
     */
    private val searchClientConfig: JSONObject
        get() {
            val searchApi = configObject.getJSONObject(KEY_SEARCH_API) ?: return JSONObject()
            if (searchApi.has(KEY_CLIENT_CONFIG)) {
                val clientConfig = searchApi.getJSONObject(KEY_CLIENT_CONFIG)
                return clientConfig ?: JSONObject()
            }
            return JSONObject()
        }

    private fun getSearchToken(): String? {
        return if (searchClientConfig.has(KEY_TOKEN)) {
            searchClientConfig.getString(KEY_TOKEN)
        } else null
    }

    private fun getSearchType(): String? {
        return if (searchClientConfig.has(KEY_SEARCH_TYPE)) {
            searchClientConfig.getString(KEY_SEARCH_TYPE)
        } else null
    }

    // ===== UI Configuration =====

    private fun isShowCancellationReasonDialog(): Boolean {
        return configObject.getBoolean(KEY_SHOW_CANCELLATION_REASON_DIALOG)
    }

    private fun isShowDistanceTimeToClient(): Boolean {
        return configObject.getBoolean(KEY_SHOW_DISTANCE_TIME_TO_CLIENT)
    }

    private fun isShowDriveRouteForm(): Boolean {
        return configObject.getBoolean(KEY_SHOW_DRIVE_ROUTE_FORM)
    }

    /**
     * This defaults to false when the key is absent in both the override and the app settings.
     */
    private fun isShowDriverButton(): Boolean = findBoolean(KEY_IS_SHOW_DRIVER_BUTTON, false)

    private fun isShowDriversActive(): Boolean {
        // active and total come from the same showDrivers section. An override section without
        // total therefore gives 0, even if app settings has a total.
        val showDriversConfig = findSection(KEY_SHOW_DRIVERS)
        return if (showDriversConfig.has(KEY_SHOW_DRIVERS_ACTIVE)) {
            showDriversConfig.getBoolean(KEY_SHOW_DRIVERS_ACTIVE)
        } else false
    }

    private fun isBlockDirections(): Boolean {
        return configObject.getBoolean(KEY_BLOCK_DIRECTIONS)
    }

    private fun getShowDriversTotal(): Int {
        val showDriversConfig = findSection(KEY_SHOW_DRIVERS)
        return if (showDriversConfig.has(KEY_SHOW_DRIVERS_TOTAL)) {
            showDriversConfig.getInt(KEY_SHOW_DRIVERS_TOTAL)
        } else 0
    }

    private fun isBlockProfileEdit(): Boolean {
        return findBoolean(KEY_BLOCK_PROFILE_EDIT, false)
    }

    private fun isPinConfirmationCode(): Boolean {
        return findBoolean(KEY_PIN_CONFIRMATION_CODE, false)
    }

    // ===== Cashback Configuration =====

    private fun getCashBackDescription(): String {
        val cashback = findSection(KEY_CASHBACK)
        // has() is also true for an explicit JSON null, so the isNull check makes a null
        // description come out as an empty string.
        return if (cashback.has(KEY_CASHBACK_DESCRIPTION)
            && !cashback.isNull(KEY_CASHBACK_DESCRIPTION)
        ) {
            cashback.getString(KEY_CASHBACK_DESCRIPTION)
        } else ""
    }

    private fun getCashBackPercent(): Double {
        val cashback = findSection(KEY_CASHBACK)
        return if (cashback.has(KEY_CASHBACK_PERCENT)) {
            cashback.getDouble(KEY_CASHBACK_PERCENT)
        } else 0.0
    }

    private fun getCashBackMinimum(): Double {
        val cashback = findSection(KEY_CASHBACK)
        return if (cashback.has(KEY_CASHBACK_MINIMUM)) {
            cashback.getDouble(KEY_CASHBACK_MINIMUM)
        } else 0.0
    }

    // ===== Feature Flags Configuration =====

    private fun isShowSpotlight(): Boolean {
        // Unlike most flags here, this one defaults to true when no source has the key.
        return findBoolean(KEY_SHOW_SPOTLIGHT, true)
    }

    /**
     * socialNetworks is read directly from the record each time, with an empty object standing in
     * for a missing section.
     */
    private val socialNetworks: JSONObject
        get() = configObject.getJSONObject(KEY_SOCIAL_NETWORKS) ?: JSONObject()

    /**
     * Defaults to false when the key is absent.
     */
    private fun isShowQrCodeOfflineRide(): Boolean {
        return findBoolean(KEY_SHOW_QR_CODE_OFFLINE_RIDE, false)
    }

    // ===== Section Finders (Support for overrides) =====

    private val appSettings: JSONObject
        get() = configObject.getJSONObject(KEY_PASSENGER_APP_SETTINGS) ?: JSONObject()

    /**
     * Precedence is override, then passenger app settings, then an empty object. Callers can use
     * has() on the result without null checks.
     */
    private fun findSection(key: String): JSONObject {
        if (overrideConfig.has(key))
            return overrideConfig.getJSONObject(key)
        else if (appSettings.has(key))
            return appSettings.getJSONObject(key)

        return JSONObject()
    }

    /**
     * For example, if the override holds false and app settings hold true, the result is false.
     * The default is used only when both sources lack the key.
     */
    private fun findBoolean(key: String, defaultValue: Boolean): Boolean {
        return when {
            overrideConfig.has(key) -> overrideConfig.getBoolean(key)
            appSettings.has(key) -> appSettings.getBoolean(key)
            else -> defaultValue
        }
    }

    /**
     * This uses the same precedence as findBoolean, with an empty string as the last resort.
     */
    private fun findString(key: String): String {
        return when {
            overrideConfig.has(key) -> overrideConfig.getString(key)
            appSettings.has(key) -> appSettings.getString(key)
            else -> ""
        }
    }

    // ===== Terms & Privacy Configuration =====

    private fun getPrivacyTerms(): JSONObject {
        // The privacy and use entries are returned as raw JSON objects. A missing section or key
        // gives an empty object.
        val termLink = findSection(KEY_TERM_LINK)
        return if (termLink.has(KEY_TERM_PRIVACY)) {
            termLink.getJSONObject(KEY_TERM_PRIVACY)
        } else JSONObject()
    }

    private fun getUseTerms(): JSONObject {
        val termLink = findSection(KEY_TERM_LINK)
        return if (termLink.has(KEY_TERM_USE)) {
            termLink.getJSONObject(KEY_TERM_USE)
        } else JSONObject()
    }

    // ===== Update App Configuration =====

    private val updateAppClient: JSONObject
        get() {
            // This follows updateApp and then client. A missing level at either step gives an
            // empty object.
            val updateApp = configObject.getJSONObject(KEY_UPDATE_APP) ?: JSONObject()
            return if (updateApp.has(KEY_CLIENT)) {
                updateApp.getJSONObject(KEY_CLIENT) ?: JSONObject()
            } else JSONObject()
        }

    private fun getUpdateAppType(): String {
        return if (updateAppClient.has(KEY_TYPE)) {
            val type = updateAppClient.getString(KEY_TYPE)
            // The mapping works like this: "force" gives "yes", any other stored type (for example
            // "optional") gives "reminder", and no type key gives "off".
            if (type == "force") "yes" else "reminder"
        } else "off"
    }

    private fun getUpdateAppVersion(): Int {
        return if (updateAppClient.has(KEY_VERSION)) {
            // 272 is returned when no version is configured.
            updateAppClient.getInt(KEY_VERSION)
        } else 272
    }

    // ===== Contact Information =====

    private fun getContactEmail(): String {
        val contactInfo = findSection(KEY_CONTACT_INFO)
        // A key holding only spaces counts as missing. For example, "  " yields an empty string.
        if (contactInfo.has(KEY_EMAIL) && !contactInfo.getString(KEY_EMAIL).isNullOrBlank()) {
            return contactInfo.getString(KEY_EMAIL)
        }
        return ""
    }

    private fun getContactPhone(): String {
        val contactInfo = findSection(KEY_CONTACT_INFO)
        // A blank or missing phone in contactInfo falls back to the legacy top-level key. If that
        // is also absent, Parse gives null, which becomes "".
        if (contactInfo.has(KEY_PHONE_NUMBER) && !contactInfo.getString(KEY_PHONE_NUMBER).isNullOrBlank()) {
            return contactInfo.getString(KEY_PHONE_NUMBER)
        }
        return configObject.getString(KEY_CONTACT_PHONE_LEGACY) ?: ""
    }

    private fun isWhatsappContact(): Boolean {
        val contactInfo = findSection(KEY_CONTACT_INFO)
        // Defaults to false when contactInfo has no WhatsApp flag.
        return if (contactInfo.has(KEY_IS_WHATSAPP)) {
            contactInfo.getBoolean(KEY_IS_WHATSAPP)
        } else false
    }

    // ===== Feature Configuration =====

    private fun isSecondRideDispatch(): Boolean {
        // Read directly from the record, so an absent key is false and overrides do not apply.
        return configObject.getBoolean(KEY_SECOND_RIDE_DISPATCH)
    }

    private fun isAccelerateSearchEnabled(): Boolean {
        return findBoolean(KEY_ACCELERATE_SEARCH_ENABLED, false)
    }

    private fun isAllCountriesEnabled(): Boolean {
        // Goes through the override chain. The key literal is matched case-sensitively.
        return findBoolean(KEY_ENABLE_ALL_COUNTRIES, false)
    }

    private fun isBlackListDriverEnabled(): Boolean {
        return findBoolean(KEY_BLACK_LIST_DRIVER_ENABLE, false)
    }

    private fun isFavoriteListDriverEnabled(): Boolean {
        return findBoolean(KEY_FAVORITE_LIST_DRIVER_ENABLE, false)
    }

    private fun isPreApproveRegistration(): Boolean {
        return findBoolean(KEY_PRE_APPROVE_REGISTRATION, false)
    }

    private fun isHideAppRegistration(): Boolean {
        return findBoolean(KEY_HIDE_APP_REGISTRATION, false)
    }

    private fun isOverwriteVehicleIcon(): Boolean {
        return findBoolean(KEY_IS_OVERWRITE_VEHICLE_ICON, false)
    }

    private fun isPlacesAutocomplete(): Boolean {
        // Read from the top-level record, not from the app settings section.
        return configObject.getBoolean(KEY_PLACES_AUTOCOMPLETE)
    }

    private fun isReferrerEnabled(): Boolean {
        return findBoolean(KEY_REFERRER_ENABLED, false)
    }

    /**
     * Both this flag and isShowSchedule default to false.
     */
    private fun isOnlySchedule(): Boolean = findBoolean(KEY_IS_ONLY_SCHEDULE, false)

    private fun isShowSchedule(): Boolean = findBoolean(KEY_SHOW_SCHEDULE, false)

    private fun isHiddenRequestRideForFriend(): Boolean {
        return findBoolean(KEY_HIDDEN_REQUEST_RIDE_FOR_FRIEND, false)
    }

    // ===== Passenger Data Requirements =====

    private fun isCpfRequired(): Boolean {
        // Each passenger data requirement defaults to false, so a field is required only when a
        // source sets it to true.
        return findBoolean(KEY_REQUIRE_CPF, false)
    }

    private fun isBirthDateRequired(): Boolean {
        return findBoolean(KEY_REQUIRE_BIRTH_DATE, false)
    }

    private fun isGenderRequired(): Boolean {
        return findBoolean(KEY_REQUIRE_GENDER, false)
    }

    private fun isMotherNameRequired(): Boolean {
        return findBoolean(KEY_REQUIRE_MOTHER_NAME, false)
    }

    // ===== Hide/Show Features =====

    private fun isHideShareTrip(): Boolean = findBoolean(KEY_HIDE_SHARE_TRIP, false)

    private fun isHideFastRide(): Boolean {
        // This flag defaults to true, so fast ride stays hidden unless a source sets it to false.
        return findBoolean(KEY_HIDE_FAST_RIDE, true)
    }

    private fun isHideCancelPassenger(): Boolean {
        return findBoolean(KEY_HIDE_CANCEL_PASSENGER, false)
    }

    private fun isHideNearbyDrivers(): Boolean {
        return findBoolean(KEY_HIDE_NEARBY_DRIVERS, false)
    }

    private fun isHideDriverNumber(): Boolean {
        return findBoolean(KEY_HIDE_DRIVER_NUMBER, false)
    }

    private fun isHidePassengerPhone(): Boolean {
        return findBoolean(KEY_HIDE_PASSENGER_PHONE, false)
    }

    private fun isPhotoRequired(): Boolean {
        return findBoolean(KEY_REQUIRE_PHOTO, false)
    }

    /**
     * Applies integration configurations (API keys, payment gateways, etc.)
     * from the integrations response map.
     */
    fun applyIntegrations(integrations: HashMap<*, *>) {
        // The value is taken only when it is really a Boolean. A string such as "true" is ignored
        // and the previous value stays.
        if (integrations.containsKey(KEY_NUMBER_MASKING_API) && integrations[KEY_NUMBER_MASKING_API] is Boolean) {
            numberMaskingApi = integrations[KEY_NUMBER_MASKING_API] as Boolean
        }

        if (integrations.containsKey(KEY_SMS_API)) {
            // Nested values are cast straight to HashMap. A non-map value under this key throws
            // ClassCastException, and the fields after it in this method are not updated.
            val smsIntegration = integrations[KEY_SMS_API] as HashMap<*, *>
            if (smsIntegration.containsKey(KEY_ACTIVE) && smsIntegration[KEY_ACTIVE] is Boolean) {
                smsActive = smsIntegration[KEY_ACTIVE] as Boolean
            }
        }

        if (integrations.containsKey(KEY_PAYMENT)) {
            val payment = integrations[KEY_PAYMENT] as java.util.HashMap<*, *>
            if (payment.containsKey(KEY_STATUS)) {
                // The comparison uses the string form of the value. An integer 1 or the text "1"
                // enables payment status, but 1.0 becomes "1.0" and leaves it false.
                paymentStatusEnabled = payment[KEY_STATUS].toString() == "1"
            }
            if (payment.containsKey(KEY_PLAYER)) {
                // The player must be exactly "stripe", and the check is case-sensitive.
                stripePlayer = payment[KEY_PLAYER].toString() == "stripe"
            }
        }

        if (integrations.containsKey(KEY_INTEGRATIONS)) {
            val int = integrations[KEY_INTEGRATIONS] as java.util.HashMap<*, *>
            if (int.containsKey(KEY_INTEGRATIONS_FACEBOOK)) {
                val fb = int[KEY_INTEGRATIONS_FACEBOOK] as java.util.HashMap<*, *>
                if (fb.containsKey(KEY_FACEBOOK_API_KEY)) {
                    // A null value gives an empty string rather than the text "null".
                    facebookApiKey = fb[KEY_FACEBOOK_API_KEY]?.toString() ?: ""
                }
                if (fb.containsKey(KEY_FACEBOOK_CLIENT_TOKEN)) {
                    facebookClientToken = fb[KEY_FACEBOOK_CLIENT_TOKEN]?.toString() ?: ""
                }
            }
        }

        if (integrations.containsKey(KEY_STORE)) {
            // This store map uses the same cast precondition as the other nested sections.
            val store = integrations[KEY_STORE] as java.util.HashMap<*, *>
            if (store.containsKey(KEY_ANDROID_DRIVER_APP)) {
                androidDriverApp = store[KEY_ANDROID_DRIVER_APP].toString()
            }
        }

        if (integrations.containsKey(KEY_COUNTRIES_PRESENT)) {
            // Replaces the default single-entry list entirely; an empty server list gives one
            // default entry.
            val onlineCountries = integrations[KEY_COUNTRIES_PRESENT] as ArrayList<HashMap<String, Any>>
            // CountriesMapper turns the server list into CountryConfig entries, which replace the
            // previous list.
            countries = CountriesMapper.parseCountries(onlineCountries)
        }
    }

    /**
     * Builds and returns a complete Account object with all configuration values.
     */
    fun buildConfig() = Account(
        isPlacesAutocomplete(),
        getSearchApi(),
        getSearchType(),
        getSearchToken(),
        isSecondRideDispatch(),
        isBlockDirections(),
        isPolylineVisible(),
        isRealTimeActive(),
        getRealTimeUrl(),
        getHeartbeatInterval(),
        getNetworkRecoveryInterval(),
        isShowCancellationReasonDialog(),
        isAccelerateSearchEnabled(),
        getUpdateAppVersion(),
        getUpdateAppType(),
        isAllCountriesEnabled(),
        isShowDriveRouteForm(),
        isShowDriversActive(),
        getShowDriversTotal(),
        isRemoveDecimalsFormat(),
        isRemoveEmailOnRegister(),
        getInstagramUrl(),
        getFacebookUrl(),
        androidDriverApp,
        facebookApiKey,
        facebookClientToken,
        isShowDistanceTimeToClient(),
        isBlockProfileEdit(),
        isHideFastRide(),
        isHideCancelPassenger(),
        isHideNearbyDrivers(),
        isHideDriverNumber(),
        isCpfRequired(),
        isPhotoRequired(),
        paymentStatusEnabled,
        isOverwriteVehicleIcon(),
        numberMaskingApi,
        isRateCancelActive(),
        getRateCancelValue(),
        getRateCancelTime(),
        isHidePassengerPhone(),
        isBirthDateRequired(),
        isGenderRequired(),
        isReferrerEnabled(),
        smsActive,
        isMotherNameRequired(),
        isCashBackActive(),
        getCashBackMinimum(),
        getCashBackPercent(),
        getCashBackDescription(),
        isBlackListDriverEnabled(),
        isFavoriteListDriverEnabled(),
        isHideAppRegistration(),
        isPreApproveRegistration(),
        getNotificationAfterSignUp(),
        getPrivacyTerms(),
        getUseTerms(),
        countries,
        stripePlayer,
        getContactPhone(),
        getContactEmail(),
        isWhatsappContact(),
        isShowSpotlight(),
        isShowQrCodeOfflineRide(),
        isPinConfirmationCode(),
        isShowDriverButton(),
        getReferrer(),
        getReferred(),
        boardingFee,
        isHiddenRequestRideForFriend(),
        isOnlySchedule(),
        isShowSchedule(),
        isRetrospectiveClient(),
        isHideShareTrip(),
        isRandomBannerEnabled()
    )

    /**
     * Follows the whole-section rule. An override rateCancel without active gives false, whatever
     * app settings say.
     */
    private fun isRateCancelActive(): Boolean {
        val rateCancel = findSection(KEY_RATE_CANCEL)
        return if (rateCancel.has(KEY_RATE_CANCEL_ACTIVE)) {
            rateCancel.getBoolean(KEY_RATE_CANCEL_ACTIVE)
        } else false
    }

    private fun isCashBackActive(): Boolean {
        // This uses the same cashback section that the percent, minimum and description getters
        // read. An override therefore changes all four together.
        val cashback = findSection(KEY_CASHBACK)
        return if (cashback.has(KEY_CASHBACK_ACTIVE)) {
            cashback.getBoolean(KEY_CASHBACK_ACTIVE)
        } else false
    }

    fun setOverrideConfig(config: JSONObject?) {
        // Null leaves the previous override in place. A non-null object replaces it entirely, with
        // no merge. It takes effect only for buildConfig calls made afterwards.
        config?.let {
            overrideConfig = it
        }
    }

    fun setBoardingFee(boardingFeeJson: JSONObject?) {
        boardingFeeJson?.let {
            // Nothing changes when the key is missing. The value is serialized back to text and
            // read by Gson, and parse errors are not caught here.
            if (it.has(KEY_BOARDING_FEE)) {
                boardingFee = Gson().fromJson(
                    it.get(KEY_BOARDING_FEE).toString(),
                    Account.BoardingFee::class.java
                )
            }
        }
    }

    /**
     * Several keys share the same literal, such as "active" and "type". They do not clash because
     * each is read only inside its own section.
     */
    companion object {
        // Configuration keys
        private const val KEY_POLYLINE_VISIBILITY = "polylineVisibility"
        private const val KEY_RANDOM_BANNER = "banner_randomico_passageiro"
        private const val KEY_RATE_CANCEL = "rateCancel"
        private const val KEY_RATE_CANCEL_TIME = "time"
        private const val KEY_RATE_CANCEL_VALUE = "value"
        private const val KEY_RATE_CANCEL_ACTIVE = "active"
        private const val KEY_REAL_TIME = "realTime"
        private const val KEY_URL = "url"
        private const val KEY_HEARTBEAT_INTERVAL = "heartbeatInterval"
        /**
         * This is looked up only inside the realTime object, so it is independent of the
         * rateCancel, showDrivers and cashback active keys.
         */
        private const val KEY_REAL_TIME_ACTIVE = "active"
        private const val KEY_NETWORK_RECOVERY_INTERVAL = "networkRecoveryInterval"
        private const val KEY_REFERRAL = "referral"
        private const val KEY_REFERRED = "referred"
        private const val KEY_REFERRER = "referrer"
        private const val KEY_NOTIFICATION_AFTER_SIGN_UP = "notificationAfterSignUp"
        private const val KEY_REMOVE_DECIMALS_FORMAT = "removeDecimalsFormat"
        private const val KEY_REMOVE_EMAIL_ON_REGISTER = "removeEmailOnRegister"
        private const val KEY_RETROSPECTIVE_CLIENT = "retrospectiveClient"
        private const val KEY_SEARCH_API = "searchApi"
        private const val KEY_API = "api"
        private const val KEY_CLIENT_CONFIG = "clientConfig"
        private const val KEY_TOKEN = "token"
        private const val KEY_SEARCH_TYPE = "type"
        private const val KEY_SHOW_CANCELLATION_REASON_DIALOG = "show_dialog_cancellation_reason"
        private const val KEY_SHOW_DISTANCE_TIME_TO_CLIENT = "showDistanceTimeToClient"
        private const val KEY_SHOW_DRIVE_ROUTE_FORM = "showDriveRouteForm"
        private const val KEY_IS_SHOW_DRIVER_BUTTON = "isShowDriverButton"
        private const val KEY_SHOW_DRIVERS = "showDrivers"
        private const val KEY_SHOW_DRIVERS_ACTIVE = "active"
        private const val KEY_SHOW_DRIVERS_TOTAL = "total"
        private const val KEY_BLOCK_DIRECTIONS = "bloquear_directions"
        private const val KEY_BLOCK_PROFILE_EDIT = "bloquear_edicao_perfil"
        private const val KEY_PIN_CONFIRMATION_CODE = "pinConfirmationCode"
        private const val KEY_CASHBACK = "cashback"
        private const val KEY_CASHBACK_DESCRIPTION = "cashBackDescription"
        private const val KEY_CASHBACK_PERCENT = "percent"
        private const val KEY_CASHBACK_MINIMUM = "minimum"
        private const val KEY_CASHBACK_ACTIVE = "active"
        private const val KEY_SHOW_SPOTLIGHT = "showSpotlight"
        private const val KEY_SHOW_QR_CODE_OFFLINE_RIDE = "showQRCODEOfflineRide"
        /**
         * This names the sub-object that serves as the second source in findSection, findBoolean
         * and findString.
         */
        private const val KEY_PASSENGER_APP_SETTINGS = "configuracoes_app_passageiro"
        private const val KEY_SOCIAL_NETWORKS = "socialNetworks"
        private const val KEY_SOCIAL_INSTAGRAM = "instagram"
        private const val KEY_SOCIAL_FACEBOOK = "facebook"
        private const val KEY_TERM_LINK = "termLink"
        private const val KEY_TERM_PRIVACY = "privacy"
        private const val KEY_TERM_USE = "use"
        private const val KEY_UPDATE_APP = "updateApp"
        private const val KEY_CLIENT = "client"
        private const val KEY_VERSION = "version"
        private const val KEY_TYPE = "type"
        private const val KEY_CONTACT_PHONE_LEGACY = "telefone_contato"
        private const val KEY_CONTACT_INFO = "contactInfo"
        private const val KEY_PHONE_NUMBER = "phoneNumber"
        private const val KEY_EMAIL = "email"
        private const val KEY_IS_WHATSAPP = "isWhatsapp"
        private const val KEY_SECOND_RIDE_DISPATCH = "disparo_segunda_corrida"
        private const val KEY_ACCELERATE_SEARCH_ENABLED = "isEnabledAccelerateSearch"
        private const val KEY_ENABLE_ALL_COUNTRIES = "ENABLE_ALL_COUNTRIES"
        private const val KEY_BLACK_LIST_DRIVER_ENABLE = "blackListDriverEnable"
        private const val KEY_FAVORITE_LIST_DRIVER_ENABLE = "favoriteListDriverEnable"
        private const val KEY_PRE_APPROVE_REGISTRATION = "preApproveRegistration"
        private const val KEY_HIDE_APP_REGISTRATION = "hideAppRegistration"
        private const val KEY_IS_OVERWRITE_VEHICLE_ICON = "isOverwriteVehicleIcon"
        private const val KEY_PLACES_AUTOCOMPLETE = "places_autocomplete"
        private const val KEY_REFERRER_ENABLED = "referrerIsEnabled"
        private const val KEY_IS_ONLY_SCHEDULE = "isOnlySchedule"
        private const val KEY_SHOW_SCHEDULE = "showSchedule"
        private const val KEY_HIDDEN_REQUEST_RIDE_FOR_FRIEND = "hiddenRequestRideForFriend"
        private const val KEY_REQUIRE_CPF = "solicitar_cpf_passageiro"
        private const val KEY_REQUIRE_BIRTH_DATE = "solicitarDataNascimento"
        private const val KEY_REQUIRE_GENDER = "solicitar_genero"
        private const val KEY_REQUIRE_MOTHER_NAME = "motherNameIsRequired"
        private const val KEY_HIDE_SHARE_TRIP = "hideShareTrip"
        private const val KEY_HIDE_FAST_RIDE = "esconder_corrida_rapida"
        private const val KEY_HIDE_CANCEL_PASSENGER = "esconder_cancelar_passageiro"
        private const val KEY_HIDE_NEARBY_DRIVERS = "esconder_motoristas_proximos"
        private const val KEY_HIDE_DRIVER_NUMBER = "esconder_numero_condutor"
        private const val KEY_HIDE_PASSENGER_PHONE = "esconder_celular_passageiro"
        private const val KEY_REQUIRE_PHOTO = "fotoObrigatoria"

        // Integration keys
        private const val KEY_NUMBER_MASKING_API = "numberMaskingApi"
        /**
         * Integration keys are looked up in the map passed to applyIntegrations, not in the Parse
         * record.
         */
        private const val KEY_SMS_API = "smsAPI"
        private const val KEY_ACTIVE = "active"
        private const val KEY_PAYMENT = "payment"
        private const val KEY_PLAYER = "player"
        private const val KEY_STATUS = "status"
        private const val KEY_INTEGRATIONS = "integrations"
        private const val KEY_INTEGRATIONS_FACEBOOK = "facebook"
        private const val KEY_FACEBOOK_API_KEY = "facebookApiKey"
        private const val KEY_FACEBOOK_CLIENT_TOKEN = "facebookClientToken"
        private const val KEY_STORE = "store"
        private const val KEY_ANDROID_DRIVER_APP = "androidDriverApp"
        private const val KEY_COUNTRIES_PRESENT = "countriesPresent"
        private const val KEY_BOARDING_FEE = "boardingFee"

        /**
         * Fetches app configuration from the ConfiguracoesApp Parse object.
         * Runs on the IO dispatcher.
         */
        suspend fun fetchConfig(): AppConfig = withContext(Dispatchers.IO) {
            // ParseQuery.first blocks and throws a ParseException when the class has no rows. No
            // sort order is set, so if several rows exist, the server decides which one is
            // returned.
            val configObject = ParseQuery<ParseObject>("ConfiguracoesApp").first
            // The wrapper holds only the fetched record. Integrations, overrides and boarding fee
            // must still be applied before buildConfig.
            AppConfig(configObject)
        }

        /**
         * Fetches integrations configuration from the cloud function.
         * Returns a HashMap containing API keys, payment configs, and country information.
         *
         * @param hashKey hash key sent to the cloud function
         */
        suspend fun fetchIntegrations(hashKey: String): HashMap<*, *> =
            withContext(Dispatchers.IO) {
                // callFunction runs synchronously on this IO thread. Its result is cast to the
                // declared HashMap type, so any other result shape fails here.
                ParseCloud.callFunction(
                    "getIntegrationsConfig",
                    mapOf(
                        "pacote" to "com.example.client.app",
                        "hashkey" to hashKey
                    )
                )
            }
    }
}
