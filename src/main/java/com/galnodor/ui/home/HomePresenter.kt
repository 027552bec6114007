/*
 * Drives the passenger home screen by reading the cached Account config from PassengerPreferences,
 * loading the current Client profile through ParseClient and pushing the results to HomeView as
 * flags, user info, favorites, ads and dialogs. Construction at once starts a background
 * profile-completeness check and a synchronous QR-code check, so the view must accept calls before
 * the constructor returns. Network and database work runs in coroutines started with launch, and
 * the view calls made from those coroutines go through ViewUtils.runOnMain. refreshConfig leads
 * into checkUserStatus, which also checks terms acceptance and decides whether the cashback,
 * retrospective and referral dialogs appear, using flags kept in PassengerPreferences. shownAds
 * together with a persisted list keeps ad popups from repeating.
 */
package com.galnodor.ui.home

import android.util.Log
import com.google.android.gms.maps.model.LatLng
import com.galnodor.core.ParseClient
import com.galnodor.core.config.ConfigLoader
import com.galnodor.data.PassengerPreferences
import com.galnodor.data.db.AppRoomDatabase
import com.galnodor.data.db.models.FavoriteAddress
import com.galnodor.models.City
import com.galnodor.models.Client
import com.galnodor.models.Account
import com.galnodor.models.ReferralStatus
import com.galnodor.utils.FavoriteRepository
import com.galnodor.utils.ParseKeys
import com.galnodor.utils.ViewUtils
import com.parse.ParseObject
import com.parse.ParseQuery
import com.parse.ParseUser
import base.BasePresenter
import java.io.Serializable
import java.util.Calendar
import kotlinx.coroutines.launch
import org.json.JSONObject

class HomePresenter(
    private val view: HomeView,
    private val configApp: ConfigLoader,
    private val roomDatabase: AppRoomDatabase,
    private val sessionManager: PassengerPreferences,
) : BasePresenter() {

    /**
     * Image URLs of the ad popups shown by this presenter instance. showAd checks this list
     * alongside the persisted one, so this list alone only prevents repeats while this presenter
     * lives.
     */
    private val shownAds = mutableListOf<String>()

    /**
     * One row of loadAds results. Any field may be null, because loadAds copies the file URL, link
     * and format columns without checks.
     */
    data class Ad(
        val imagesUri: String?,
        val actionsUrl: String?,
        val format: String?,
    ) : Serializable {
        // The log text uses the label "Ads" rather than the class name and prints all three
        // fields.
        override fun toString(): String {
            return "Ads(imagesUri=$imagesUri, actionsUrl=$actionsUrl, format=$format)"
        }
    }

    /**
     * Header data for a signed-in user, built in checkUserStatus from the profile name, average
     * rating, thumbnail URL and finished-rides value. Guests get null instead of an instance.
     */
    data class UserInfo(
        val name: String?,
        val rating: String?,
        val urlPhoto: String?,
        val ride: String?,
    ) {
        /**
         * The log text uses the label "User" and prints all four fields.
         */
        override fun toString(): String {
            return "User(name=$name, rating=$rating, urlPhoto=$urlPhoto, ride=$ride)"
        }
    }

    /**
     * Flags for which home controls the view shows. All of them are var and default to false, so
     * refreshConfig can send only isHiddenFastRace while checkUserStatus fills in the rest.
     */
    data class HomeConfig(
        var isHiddenFastRace: Boolean = false,
        var isCustomToolbarVisible: Boolean = false,
        var showReferrerMenu: Boolean = false,
        var blackListDriverEnable: Boolean = false,
        var favoriteListDriverEnable: Boolean = false,
        var isShowDriverButton: Boolean = false,
        var showScheduleRides: Boolean = false,
        var showRetrospective: Boolean = false
    ) {
        /**
         * The log text uses the label "ConfigHome" and prints every flag.
         */
        override fun toString(): String {
            return "ConfigHome(isHiddenFastRace=$isHiddenFastRace, isCustomToolbarVisible=$isCustomToolbarVisible, showReferrerMenu=$showReferrerMenu, blackListDriverEnable=$blackListDriverEnable, favoriteListDriverEnable=$favoriteListDriverEnable, isShowDriverButton=$isShowDriverButton, showScheduleRides=$showScheduleRides, showRetrospective=$showRetrospective)"
        }
    }

    /**
     * Returns true only before a fixed cutoff instant and only when the config's promo switch is
     * on. Past the cutoff the config is not read. Milliseconds are zeroed so the cutoff is an
     * exact instant, which is compared with the current time from a fresh Calendar.
     */
    private fun isPromoActive(): Boolean {
        val cal: Calendar = Calendar.getInstance()
        cal.set(2025, 0, 1, 0, 0, 0)
        cal.set(Calendar.MILLISECOND, 0)
        val promoDate: Calendar = Calendar.getInstance()
        // after is strict, so a current time equal to the cutoff still counts as before it and
        // falls through to the config check.
        if (promoDate.after(cal)) return false
        return sessionManager.getLocalConfig().isPromoEnabled
    }

    /**
     * Guests are skipped. For a signed-in user, a single prompt is sent when any field the config
     * requires is missing. For example, if a photo is required and fotoThumbnail is null, the
     * prompt appears even when gender and birth date are set.
     */
    private fun syncUserProfile() {
        if (ParseUser.getCurrentUser() == null) return
        launch {
            try {
                val user = ParseClient.initialize().profile
                user?.let {
                    val configData: Account = sessionManager.getLocalConfig()
                    val showGender: Boolean = configData.isGenderRequired()
                    val showAge: Boolean = configData.isBirthDateRequired()
                    val showPhoto: Boolean = configData.isPhotoRequired()
                    // A gender of -1 counts as not set. Each clause counts only when its
                    // requirement flag is on.
                    if ((showGender && it.getGender() == -1) ||
                        (showAge && it.birthDate == null) ||
                        (showPhoto && it.fotoThumbnail == null)
                    ) {
                        ViewUtils.runOnMain {
                            view.showCompleteProfile()
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Runs synchronously from init, so showSearch can reach the view during construction.
     */
    private fun checkQrCode() {
        Log.d(TAG, "checkQrCode: ")
        val configData: Account = sessionManager.getLocalConfig()
        if (configData.isQrCodeEnabled) view.showSearch()
    }

    /**
     * Runs once per instance. The profile check works in a coroutine, so it may finish after
     * checkQrCode has already called the view.
     */
    init {
        syncUserProfile()
        checkQrCode()
    }

    /**
     * Verifica se o usuário aceitou os termos de uso
     */
    private suspend fun checkUseTerms(user: Client) {
        // A link is chosen for each document when the user has no recorded acceptance or accepted
        // an id other than the config's current one, and the config supplies a link. For example,
        // config privacy id "p2" with user privacy "p1" selects the privacy link, while user "p2"
        // selects nothing. The view gets one call with both links, either of which may be null.
        Log.d(TAG, "checkUseTerms:")
        var linkUse: String? = null
        var linkPrivacy: String? = null
        val privacyJson: JSONObject = sessionManager.getLocalConfig().getPrivacyTerms()
        // The has check comes first, so getString on the user's terms runs only when the key
        // exists. If the config has no id but the user already accepted, no link is chosen.
        if (
            (
                    !user.getTerms().has("privacy") ||
                            (
                                    privacyJson.has("id") &&
                                            privacyJson.getString("id") != user.getTerms().getString("privacy")
                                    )
                    ) && privacyJson.has("link")
        ) {
            linkPrivacy = privacyJson.getString("link")
        }
        val useJson: JSONObject = sessionManager.getLocalConfig().getUseTerms()
        if ((!user.getTerms().has("use") ||
                    (useJson.has("id") && useJson.getString("id") != user.getTerms().getString("use"))
                    ) &&
            useJson.has("link")
        ) {
            linkUse = useJson.getString("link")
        }
        // Blank links count as absent, so the view is called only when at least one link has text.
        if (!linkUse.isNullOrBlank() || !linkPrivacy.isNullOrBlank()) {
            ViewUtils.runOnMain {
                view.showRouteInfo(
                    linkUse,
                    linkPrivacy,
                )
            }
        }
    }

    /**
     * Gets the referral message step based on referrer and referred status.
     *
     * @param referrerStatus The referrer status
     * @param referredStatus The referred status
     * @return The appropriate step (1-4) or null if no message should be shown
     */
    private fun resolveReferralStep(
        referrerStatus: ReferralStatus,
        referredStatus: ReferralStatus
    ): ReferralMessage? {
        // Every case needs a completed referrer. Checks run in order and the first match wins. A
        // referrer who is both invited and rewarded gets MessageOne while the referred side is
        // incomplete and MessageThree afterwards. A referrer who is only rewarded gets MessageTwo,
        // then MessageFour.
        Log.d(TAG, "getReferralStep:")
        if (referrerStatus.isCompleted && referrerStatus.isInvited && !referredStatus.isCompleted) {
            return ReferralMessage.MessageOne
        }
        if (referrerStatus.isCompleted && referrerStatus.isRewarded && !referredStatus.isCompleted) {
            return ReferralMessage.MessageTwo
        }
        if (referrerStatus.isCompleted && referredStatus.isCompleted && referrerStatus.isInvited) {
            return ReferralMessage.MessageThree
        }
        if (referrerStatus.isCompleted && referredStatus.isCompleted && referrerStatus.isRewarded) {
            return ReferralMessage.MessageFour
        }
        // Also reached when the referrer is completed but neither invited nor rewarded.
        return null
    }

    /**
     * Carrega a lista de endereços favoritos do usuário
     */
    fun loadFavorites(location: LatLng) {
        // Guests get no view call at all. Up to three nearby favorites are fetched for the
        // location. Later entries with a destinationAddress already seen are dropped and order is
        // kept, so A, B, A becomes A, B. The list passed to the view can be shorter than three or
        // empty.
        Log.d(TAG, "loadFavorites:")
        if (ParseUser.getCurrentUser() == null) return
        launch {
            try {
                val favoriteAddresses: List<FavoriteAddress?> =
                    FavoriteRepository.getNearbyFavorites(roomDatabase, location, limit = 3)
                val uniqueAddresses: MutableList<FavoriteAddress?> = ArrayList<FavoriteAddress?>()
                val seen: HashSet<String?> = HashSet<String?>()
                for (address in favoriteAddresses) {
                    // The !! throws on a null entry. The catch below then prints it, and the view
                    // receives no favorites.
                    if (seen.add(address!!.destinationAddress)) {
                        uniqueAddresses.add(address)
                    }
                }
                ViewUtils.runOnMain { view.showFavorites(uniqueAddresses) }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Carrega os links das redes sociais
     */
    fun loadSocialNetworks() {
        // Calls showRouteLabels when at least one page value is non-empty; the other value may
        // still be null or empty. Exceptions are only logged.
        launch {
            try {
                val facebook: String? = sessionManager.getLocalConfig().getFacebookPage()
                val instagram: String? = sessionManager.getLocalConfig().getInstagramPage()
                if (!facebook.isNullOrEmpty() || !instagram.isNullOrEmpty()) {
                    ViewUtils.runOnMain { view.showRouteLabels(facebook, instagram) }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                Log.d(TAG, "loadSocialNetworks Error:" + e.message)
            }
        }
    }

    /**
     * @brief Exibe a mensagem de aviso salva no ConfigApp
     */
    fun openSocialPage() {
        // Reads the notice text from the config; when it is null or blank, nothing is shown.
        val configData: Account = sessionManager.getLocalConfig()
        val notice: String? = configData.getNoticeMessage()
        if (!notice.isNullOrBlank()) view.showNotice(notice)
    }

    /**
     * @brief Exibe o telefone de contato salvo no ConfigApp
     */
    fun openContactPhone() {
        // The WhatsApp flag chooses between showSubtitle and showMessage. A missing phone calls
        // showBadge with a fixed numeric id, the same one openContactEmail uses.
        val configData: Account = sessionManager.getLocalConfig()
        val phone: String? = configData.getContactPhone()
        if (!phone.isNullOrBlank()) {
            if (configData.isContactWhatsapp) {
                view.showSubtitle(phone)
            } else view.showMessage(phone)
        } else view.showBadge(2131886679)
    }

    /**
     * @brief Exibe o e-mail de contato salvo no ConfigApp
     */
    fun openContactEmail() {
        // A null or blank email falls back to the same badge as openContactPhone.
        val configData: Account = sessionManager.getLocalConfig()
        val email: String? = configData.getContactEmail()
        if (!email.isNullOrBlank()) {
            view.showTitle(email)
        } else view.showBadge(2131886679)
    }

    /**
     * Clears the retrospective-dialog flag that checkUserStatus reads, so that check no longer
     * calls view.showNoRides.
     */
    fun disableReferralDialog() {
        sessionManager.setShowRetrospectiveDialog(false)
    }

    /**
     * Stores the value that checkUserStatus compares with ReferralMessage.code. Saving a message's
     * code hides that message, but a later step with a different code shows again.
     */
    fun saveReferralCode(code: String) {
        Log.d(TAG, "setReferralDialogState: defined=$code ")
        sessionManager.setReferralDialogState(code)
    }

    /**
     * Records the config's current privacy and use term ids on the profile and saves it, so later
     * checkUseTerms calls find matching ids. A document whose config has no id is left unchanged.
     * On any failure, a badge is shown and checkUserStatus runs again, which can show the terms
     * links again.
     */
    fun addTermsToUser() {
        launch {
            val user: Client?
            try {
                user = ParseClient.initialize().profile
                user?.let {
                    val privacyTerms: JSONObject = sessionManager.getLocalConfig().getPrivacyTerms()
                    if (privacyTerms.has("id")) {
                        // JSONObject.put returns the same object, so setTerms receives the terms
                        // with the new entry added.
                        user.setTerms(user.getTerms().put("privacy", privacyTerms.getString("id")))
                    }
                    val useTerms: JSONObject = sessionManager.getLocalConfig().getUseTerms()
                    if (useTerms.has("id")) {
                        user.setTerms(user.getTerms().put("use", useTerms.getString("id")))
                    }
                    user.save()
                }
            } catch (e: Exception) {
                ViewUtils.runOnMain {
                    view.showBadge(2131886697)
                }
                checkUserStatus()
                e.printStackTrace()
            }
        }
    }

    /**
     * @brief Ajusta a navegação baseado nas configurações
     */
    fun updateNavigation() {
        // Guests, or sessions where the referrer feature is off, get hideNoRides; everyone else
        // gets hideLoading.
        if (ParseUser.getCurrentUser() == null ||
            !sessionManager.getLocalConfig().isReferrerEnabled
        ) {
            view.hideNoRides()
        } else view.hideLoading()
    }

    /**
     * Passes whether a non-blank contact phone exists, together with the WhatsApp flag.
     */
    fun updateReferralBanner() {
        val configData: Account = sessionManager.getLocalConfig()
        val phone: String? = configData.getContactPhone()
        val isWhatsapp: Boolean = configData.isContactWhatsapp
        view.setControls(!phone.isNullOrBlank(), isWhatsapp)
    }

    /**
     * @brief Verefica o status do usuário nas configurações
     */
    fun checkUserStatus() {
        // The signed-in path loads the profile, checks terms, reads both referral statuses and
        // then, through runOnMain, sends the header and flags and decides on the dialogs. The
        // guest path runs synchronously, with null user info and showRetrospective false.
        Log.d(TAG, "checkUserStatus:")
        if (ParseUser.getCurrentUser() != null) {
            launch {
                val user: Client?
                try {
                    user = ParseClient.initialize().profile
                    user?.let {
                        // Suspends this coroutine until the terms check returns; its exceptions
                        // reach the catch below.
                        checkUseTerms(it)
                        val referrerStatus: ReferralStatus? = sessionManager.getLocalConfig().getReferrerStatus()
                        val referredStatus: ReferralStatus? = sessionManager.getLocalConfig().getReferredStatus()
                        ViewUtils.runOnMain {
                            val photo = it.fotoThumbnail
                            val userInfo = UserInfo(
                                it.getName(),
                                it.getAverageRating(),
                                photo?.getUrl(),
                                it.getFinished()
                            )
                            val configData: Account = sessionManager.getLocalConfig()
                            val showReferral: Boolean = configData.isReferrerEnabled
                            val showFavorites: Boolean = configData.isFavoriteListEnabled
                            val showBlacklist: Boolean = configData.isBlackListEnabled
                            val showDriverButton: Boolean = configData.isDriverButtonEnabled
                            val showSchedule: Boolean = configData.isSchedulingEnabled
                            val showPromo = isPromoActive()
                            // The positional arguments after the named one map showReferral to
                            // showReferrerMenu, showBlacklist to blackListDriverEnable,
                            // showFavorites to favoriteListDriverEnable, showDriverButton to
                            // isShowDriverButton, showSchedule to showScheduleRides and showPromo
                            // to showRetrospective. Reordering HomeConfig's parameters would
                            // quietly swap these flags.
                            val homeConfig = HomeConfig(
                                false,
                                isCustomToolbarVisible = false,
                                showReferral,
                                showBlacklist,
                                showFavorites,
                                showDriverButton,
                                showSchedule,
                                showPromo
                            )
                            view.showRideChoice(userInfo, homeConfig)
                            // Check if cashback dialog should be shown
                            val localConfig: Account = sessionManager.getLocalConfig()
                            val isCashbackActive: Boolean = localConfig.isCashbackActive()
                            val cashbackValue: Double = localConfig.getCashbackValue()
                            val shouldShowDialog: Boolean = sessionManager.isCashbackDialog()
                            // Shown at most once: the flag is cleared right after. A cashback
                            // value of 5.0 reaches the view as "5.0".
                            if (isCashbackActive && cashbackValue > 0
                                && shouldShowDialog
                            ) {
                                view.showAddressPair(cashbackValue.toString(), localConfig.getCashbackText())
                                sessionManager.setCashbackDialog(false)
                            }
                            // isPromoActive is evaluated again here, so the retrospective dialog
                            // needs both the stored flag and the cutoff and promo check.
                            if (sessionManager.isShowRetrospectiveDialog() && isPromoActive()) view.showNoRides()
                            // Both statuses must be present. The dialog is skipped when the stored
                            // dialog state equals the resolved message's code.
                            if (referrerStatus != null && referredStatus != null) {
                                val message: ReferralMessage? = resolveReferralStep(referrerStatus, referredStatus)
                                message?.let {
                                    if (sessionManager.getReferralDialogState() != it.code) {
                                        view.showFareDetails(it.code,
                                            it.stringResId,
                                            referrerStatus.value.toString(),
                                            referredStatus.value.toString()
                                        )
                                    }
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                    // On failure only showMap is called; no user info or flags are sent.
                    ViewUtils.runOnMain { view.showMap() }
                    e.printStackTrace()
                }
            }
        } else {
            // The guest path reads the same config flags without touching the network.
            val configData: Account = sessionManager.getLocalConfig()
            val showReferral: Boolean = configData.isReferrerEnabled
            val showFavorites: Boolean = configData.isFavoriteListEnabled
            val showBlacklist: Boolean = configData.isBlackListEnabled
            val showDriverButton: Boolean = configData.isDriverButtonEnabled
            val showSchedule: Boolean = configData.isSchedulingEnabled
            view.showRideChoice(
                null,
                HomeConfig(
                    isHiddenFastRace = false,
                    isCustomToolbarVisible = false,
                        showReferrerMenu = showReferral,
                        blackListDriverEnable = showBlacklist,
                        favoriteListDriverEnable = showFavorites,
                        isShowDriverButton = showDriverButton,
                        showScheduleRides = showSchedule,
                        showRetrospective = false
                    )
                )
            }
    }

    /**
     * Sends showCategory with only the fast-race flag, leaving the others at false. It then
     * updates the confirmation-code setting and calls checkUserStatus, so showCategory always
     * reaches the view before showRideChoice.
     */
    fun refreshConfig() {
        val configData: Account = sessionManager.getLocalConfig()
        val isHiddenFastRace: Boolean = configData.isFastRaceHidden()
        view.showCategory(
            HomeConfig(isHiddenFastRace = isHiddenFastRace)
        )
        // When the config does not enable confirmation codes, their use is switched off before
        // the status check.
        if (!configData.isConfirmationCodeEnabled()) sessionManager.setUseOfConfirmationCode(false)
        checkUserStatus()
    }

    /**
     * The city id is resolved from the profile's city plus the coordinates, or from the location
     * alone when the profile has no city. A changed id is stored. Guests reload the config for the
     * resolved city on every call. Signed-in users reload it only when the resolved city differs
     * from the profile's city, and that city is then updated in the background. Up to five active
     * ads are then queried.
     */
    fun loadAds(latitude: Double, longitude: Double, hashKey: String) {
        Log.d(TAG, "loadAds:")
        launch {
            try {
                val client: Client? = ParseClient.initialize().profile
                val cityId: String? = client?.getCidade()?.getObjectId()
                var cityIdFinal: String? = null
                if (cityId != null) {
                    cityIdFinal = City.getCityIdById(cityId, latitude, longitude)
                } else cityIdFinal = City.getCityIdByLocation(latitude, longitude)
                val previousCityId: String? = sessionManager.getActualCityId()
                cityIdFinal?.takeIf { it.isNotBlank() }?.let {
                    if (previousCityId.isNullOrBlank() || previousCityId != it) {
                        sessionManager.setActualCityId(it)
                    }
                    if (ParseUser.getCurrentUser() == null) {
                        configApp.loadConfig(hashKey, it)
                    } else {
                        // For example, profile city "a" resolved to "b" loads the config for "b"
                        // and updates the profile, while a resolved "a" changes nothing.
                        if (cityId != null && cityId.isNotEmpty() && cityId != it) {
                            configApp.loadConfig(hashKey, it)
                            // The profile is fetched again. Inside let, it is the client, so the
                            // stored city comes from cityIdFinal.
                            val client: Client? = ParseClient.initialize().profile
                            client?.let {
                                it.setCidade(ParseObject.createWithoutData("Cidade", cityIdFinal))
                                it.saveInBackground()
                            }
                        }
                    }
                }
                // Segments are the resolved city and "all". A null city is filtered out below,
                // leaving only "all".
                val segmentos = mutableListOf(
                    cityIdFinal,
                    "all",
                )
                val query: ParseQuery<ParseObject?> = ParseQuery.getQuery<ParseObject?>(ParseKeys.PUBLICIDADE)
                query.whereEqualTo(ParseKeys.ATIVO, true)
                query.whereContainedIn(ParseKeys.SEGMENTO, segmentos.filterNotNull())
                query.setLimit(5)
                // Adds a substring condition on the "segmento" column on top of the segment list
                // condition.
                query.whereContains("segmento", "passageiros")
                val result: MutableList<ParseObject?>? = query.find()
                if (result != null) {
                    Log.d(TAG, "result:$result")
                    ViewUtils.runOnMain {
                        // The !! applies to each row; a null row throws, the exception is caught
                        // and no ads are shown.
                        view.showServices(ArrayList(result.map {
                            Ad(
                                it!!.getParseFile("arquivo")?.getUrl(),
                                it.getString("link"),
                                it.getString("format")
                            )
                        }))
                    }
                }
            } catch (e: Exception) {
                Log.d(TAG, "loadAds Error:" + e.message)
                e.printStackTrace()
            }
        }
    }

    /**
     * Shows an ad popup if it has not been shown before in this session or in a previous session.
     *
     * The ad is shown only when both conditions hold:
     * 1. The ad has not already been shown in the current session.
     * 2. The ad image is not present in the persisted list of ads that have already been shown.
     *
     * When shown, its image URL is added to both the current session's list (shownAds) and the
     * persisted session storage to prevent it from being shown again.
     *
     * @param ad The Ad object containing the advertisement information.
     * @param skipCheck If true, the ad is not shown.
     *
     * @see Ad
     */
    fun showAd(ad: Ad, skipCheck: Boolean) {
        // The persisted list is read on every call, even when skipCheck is true. For example, the
        // first call with image X shows it and records X in both lists, and any later call with X
        // is skipped.
        val getDate = sessionManager.getAdsPopup()
        if (!skipCheck && ad.imagesUri !in shownAds && ad.imagesUri !in getDate) {
            view.showOption(ad)
            shownAds.add(ad.imagesUri.toString())
            // Update session storage with the newly shown ad
            sessionManager.addAdPopup(ad.imagesUri)
        }
    }

    /**
     * code is compared with the stored referral dialog state and is sent to the view together with
     * stringResId.
     */
    enum class ReferralMessage(val code: String, val stringResId: Int) {
        MessageOne("1", 2131887036),
        MessageTwo("2", 2131887039),
        MessageThree("3", 2131887038),
        MessageFour("4", 2131887035)
    }

    companion object {
        /**
         * Tag used by every Log.d call in this presenter.
         */
        const val TAG: String = "HomePresenter"
    }
}
