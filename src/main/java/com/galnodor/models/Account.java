/*
 * Holds settings from the server config in boxed fields and hands them out through typed getters
 * that settle absent values. Values come in through the all-arguments constructor, through the
 * empty one, or through copy, which rebuilds the object with only the two update fields replaced.
 * Boolean flags pass through on, numbers pass through a null check that yields 0, and strings,
 * JSON terms, the country list, referral states and the boarding fee are returned as stored, null
 * included. No method changes a field after construction; copy returns a new object instead.
 */
package com.galnodor.models;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The app settings the server's config gives (built by AppConfig.buildConfig), kept as JSON in the
 * passenger's preferences. Boxed values missing from an older stored copy read as false / 0 / null.
 */
public class Account {
    /**
     * Boxed types keep an absent setting, null, apart from an explicit false or 0 until a getter
     * collapses it.
     */
    private Boolean placesAutocomplete;
    private String searchApi;
    private String searchType;
    private String searchToken;
    private Boolean secondRideDispatch;
    private Boolean blockDirections;
    private Boolean polylineVisible;
    private Boolean realTimeActive;
    private String realTimeUrl;
    private Integer heartbeatInterval;
    private Long networkRecoveryInterval;
    private Boolean showCancellationReasonDialog;
    private Boolean accelerateSearchEnabled;
    /**
     * These two are the only fields that copy lets a caller replace; every other field is carried
     * over.
     */
    private Integer updateAppVersion;
    private String updateAppType;
    private Boolean allCountriesEnabled;
    private Boolean showDriveRouteForm;
    private Boolean showDriversActive;
    private Integer showDriversTotal;
    private Boolean removeDecimalsFormat;
    private Boolean removeEmailOnRegister;
    private String instagramUrl;
    private String facebookUrl;
    private String androidDriverApp;
    private String facebookApiKey;
    private String facebookClientToken;
    private Boolean showDistanceTimeToClient;
    private Boolean blockProfileEdit;
    private Boolean hideFastRide;
    private Boolean hideCancelPassenger;
    private Boolean hideNearbyDrivers;
    private Boolean hideDriverNumber;
    private Boolean cpfRequired;
    private Boolean photoRequired;
    private Boolean paymentStatusEnabled;
    private Boolean overwriteVehicleIcon;
    private Boolean numberMaskingApi;
    private Boolean rateCancelActive;
    /**
     * rateCancelValue is a Double and rateCancelTime is an Integer, yet both getters return
     * double.
     */
    private Double rateCancelValue;
    private Integer rateCancelTime;
    private Boolean hidePassengerPhone;
    private Boolean birthDateRequired;
    private Boolean genderRequired;
    private Boolean referrerEnabled;
    private Boolean smsActive;
    private Boolean motherNameRequired;
    private Boolean cashBackActive;
    private Double cashBackMinimum;
    private Double cashBackPercent;
    private String cashBackDescription;
    private Boolean blackListDriverEnabled;
    private Boolean favoriteListDriverEnabled;
    private Boolean hideAppRegistration;
    private Boolean preApproveRegistration;
    private String notificationAfterSignUp;
    /**
     * Held and returned by reference, so an object made by copy points at the same JSONObject and
     * list instances.
     */
    private JSONObject privacyTerms;
    private JSONObject useTerms;
    private ArrayList<CountryConfig> countries;
    private Boolean stripePlayer;
    private String contactPhone;
    private String contactEmail;
    private Boolean whatsappContact;
    private Boolean showSpotlight;
    private Boolean showQrCodeOfflineRide;
    private Boolean pinConfirmationCode;
    private Boolean showDriverButton;
    /**
     * These nested objects stay null when the config lacks them, and their getters do not
     * substitute a default.
     */
    private ReferralStatus referrer;
    private ReferralStatus referred;
    private BoardingFee boardingFee;
    private Boolean hiddenRequestRideForFriend;
    private Boolean onlySchedule;
    private Boolean showSchedule;
    private Boolean retrospectiveClient;
    private Boolean hideShareTrip;
    private Boolean randomBanner;

    /**
     * Leaves every field null. Every flag getter then returns false, every number getter 0 and
     * every other getter null, except isCancelButtonEnabled, which returns true.
     */
    public Account() {
    }

    /**
     * Takes one argument per field in declaration order, and copy calls it purely by position. A
     * new setting must be added at the same position here, in the assignments and in copy.
     * Otherwise adjacent values of the same type, such as two Booleans, shift into each other's
     * fields with no compile error.
     */
    public Account(Boolean placesAutocomplete,
            String searchApi,
            String searchType,
            String searchToken,
            Boolean secondRideDispatch,
            Boolean blockDirections,
            Boolean polylineVisible,
            Boolean realTimeActive,
            String realTimeUrl,
            Integer heartbeatInterval,
            Long networkRecoveryInterval,
            Boolean showCancellationReasonDialog,
            Boolean accelerateSearchEnabled,
            Integer updateAppVersion,
            String updateAppType,
            Boolean allCountriesEnabled,
            Boolean showDriveRouteForm,
            Boolean showDriversActive,
            Integer showDriversTotal,
            Boolean removeDecimalsFormat,
            Boolean removeEmailOnRegister,
            String instagramUrl,
            String facebookUrl,
            String androidDriverApp,
            String facebookApiKey,
            String facebookClientToken,
            Boolean showDistanceTimeToClient,
            Boolean blockProfileEdit,
            Boolean hideFastRide,
            Boolean hideCancelPassenger,
            Boolean hideNearbyDrivers,
            Boolean hideDriverNumber,
            Boolean cpfRequired,
            Boolean photoRequired,
            Boolean paymentStatusEnabled,
            Boolean overwriteVehicleIcon,
            Boolean numberMaskingApi,
            Boolean rateCancelActive,
            Double rateCancelValue,
            Integer rateCancelTime,
            Boolean hidePassengerPhone,
            Boolean birthDateRequired,
            Boolean genderRequired,
            Boolean referrerEnabled,
            Boolean smsActive,
            Boolean motherNameRequired,
            Boolean cashBackActive,
            Double cashBackMinimum,
            Double cashBackPercent,
            String cashBackDescription,
            Boolean blackListDriverEnabled,
            Boolean favoriteListDriverEnabled,
            Boolean hideAppRegistration,
            Boolean preApproveRegistration,
            String notificationAfterSignUp,
            JSONObject privacyTerms,
            JSONObject useTerms,
            ArrayList<CountryConfig> countries,
            Boolean stripePlayer,
            String contactPhone,
            String contactEmail,
            Boolean whatsappContact,
            Boolean showSpotlight,
            Boolean showQrCodeOfflineRide,
            Boolean pinConfirmationCode,
            Boolean showDriverButton,
            ReferralStatus referrer,
            ReferralStatus referred,
            BoardingFee boardingFee,
            Boolean hiddenRequestRideForFriend,
            Boolean onlySchedule,
            Boolean showSchedule,
            Boolean retrospectiveClient,
            Boolean hideShareTrip,
            Boolean randomBanner) {
        // Stores each argument unchanged, with no null checks or defaults; the getters apply those
        // when a value is read.
        this.placesAutocomplete = placesAutocomplete;
        this.searchApi = searchApi;
        this.searchType = searchType;
        this.searchToken = searchToken;
        this.secondRideDispatch = secondRideDispatch;
        this.blockDirections = blockDirections;
        this.polylineVisible = polylineVisible;
        this.realTimeActive = realTimeActive;
        this.realTimeUrl = realTimeUrl;
        this.heartbeatInterval = heartbeatInterval;
        this.networkRecoveryInterval = networkRecoveryInterval;
        this.showCancellationReasonDialog = showCancellationReasonDialog;
        this.accelerateSearchEnabled = accelerateSearchEnabled;
        this.updateAppVersion = updateAppVersion;
        this.updateAppType = updateAppType;
        this.allCountriesEnabled = allCountriesEnabled;
        this.showDriveRouteForm = showDriveRouteForm;
        this.showDriversActive = showDriversActive;
        this.showDriversTotal = showDriversTotal;
        this.removeDecimalsFormat = removeDecimalsFormat;
        this.removeEmailOnRegister = removeEmailOnRegister;
        this.instagramUrl = instagramUrl;
        this.facebookUrl = facebookUrl;
        this.androidDriverApp = androidDriverApp;
        this.facebookApiKey = facebookApiKey;
        this.facebookClientToken = facebookClientToken;
        this.showDistanceTimeToClient = showDistanceTimeToClient;
        this.blockProfileEdit = blockProfileEdit;
        this.hideFastRide = hideFastRide;
        this.hideCancelPassenger = hideCancelPassenger;
        this.hideNearbyDrivers = hideNearbyDrivers;
        this.hideDriverNumber = hideDriverNumber;
        this.cpfRequired = cpfRequired;
        this.photoRequired = photoRequired;
        this.paymentStatusEnabled = paymentStatusEnabled;
        this.overwriteVehicleIcon = overwriteVehicleIcon;
        this.numberMaskingApi = numberMaskingApi;
        this.rateCancelActive = rateCancelActive;
        this.rateCancelValue = rateCancelValue;
        this.rateCancelTime = rateCancelTime;
        this.hidePassengerPhone = hidePassengerPhone;
        this.birthDateRequired = birthDateRequired;
        this.genderRequired = genderRequired;
        this.referrerEnabled = referrerEnabled;
        this.smsActive = smsActive;
        this.motherNameRequired = motherNameRequired;
        this.cashBackActive = cashBackActive;
        this.cashBackMinimum = cashBackMinimum;
        this.cashBackPercent = cashBackPercent;
        this.cashBackDescription = cashBackDescription;
        this.blackListDriverEnabled = blackListDriverEnabled;
        this.favoriteListDriverEnabled = favoriteListDriverEnabled;
        this.hideAppRegistration = hideAppRegistration;
        this.preApproveRegistration = preApproveRegistration;
        this.notificationAfterSignUp = notificationAfterSignUp;
        this.privacyTerms = privacyTerms;
        this.useTerms = useTerms;
        this.countries = countries;
        this.stripePlayer = stripePlayer;
        this.contactPhone = contactPhone;
        this.contactEmail = contactEmail;
        this.whatsappContact = whatsappContact;
        this.showSpotlight = showSpotlight;
        this.showQrCodeOfflineRide = showQrCodeOfflineRide;
        this.pinConfirmationCode = pinConfirmationCode;
        this.showDriverButton = showDriverButton;
        this.referrer = referrer;
        this.referred = referred;
        this.boardingFee = boardingFee;
        this.hiddenRequestRideForFriend = hiddenRequestRideForFriend;
        this.onlySchedule = onlySchedule;
        this.showSchedule = showSchedule;
        this.retrospectiveClient = retrospectiveClient;
        this.hideShareTrip = hideShareTrip;
        this.randomBanner = randomBanner;
    }

    /** A copy with the minimum version code and alert type that an update push brought. */
    public Account copy(Integer updateAppVersion, String updateAppType) {
        // The parameters shadow the fields of the same name, so arguments 14 and 15 take the new
        // values while every other argument reads this object's field. Passing null for the
        // version makes getMinVersionCode on the copy return 0.
        return new Account(placesAutocomplete, searchApi, searchType, searchToken, secondRideDispatch, blockDirections, polylineVisible, realTimeActive, realTimeUrl, heartbeatInterval, networkRecoveryInterval, showCancellationReasonDialog, accelerateSearchEnabled, updateAppVersion, updateAppType, allCountriesEnabled, showDriveRouteForm, showDriversActive, showDriversTotal, removeDecimalsFormat, removeEmailOnRegister, instagramUrl, facebookUrl, androidDriverApp, facebookApiKey, facebookClientToken, showDistanceTimeToClient, blockProfileEdit, hideFastRide, hideCancelPassenger, hideNearbyDrivers, hideDriverNumber, cpfRequired, photoRequired, paymentStatusEnabled, overwriteVehicleIcon, numberMaskingApi, rateCancelActive, rateCancelValue, rateCancelTime, hidePassengerPhone, birthDateRequired, genderRequired, referrerEnabled, smsActive, motherNameRequired, cashBackActive, cashBackMinimum, cashBackPercent, cashBackDescription, blackListDriverEnabled, favoriteListDriverEnabled, hideAppRegistration, preApproveRegistration, notificationAfterSignUp, privacyTerms, useTerms, countries, stripePlayer, contactPhone, contactEmail, whatsappContact, showSpotlight, showQrCodeOfflineRide, pinConfirmationCode, showDriverButton, referrer, referred, boardingFee, hiddenRequestRideForFriend, onlySchedule, showSchedule, retrospectiveClient, hideShareTrip, randomBanner);
    }

    /**
     * Null-safe unboxing: null and FALSE give false, and only TRUE gives true. A flag missing from
     * the config therefore reads as off; for example, a null placesAutocomplete makes
     * isAutocompleteEnabled false.
     */
    private static boolean on(Boolean value) {
        return value != null && value;
    }

    /**
     * Each boolean getter below returns on of its field, so absent means off unless noted
     * otherwise.
     */
    public boolean isAutocompleteEnabled() {
        return on(placesAutocomplete);
    }

    /**
     * The three places-search strings are returned as stored and are null when the config omits
     * them. Nothing checks them against each other.
     */
    public String getPlacesProvider() {
        return searchApi;
    }

    public String getPlacesSearchType() {
        return searchType;
    }

    public String getPlacesApiKey() {
        return searchToken;
    }

    public boolean isRealtimeEnabled() {
        // Null or FALSE turn this off, whatever realTimeUrl holds.
        return on(realTimeActive);
    }

    /**
     * Returned whether or not isRealtimeEnabled is true, because the two fields are read
     * independently.
     */
    public String getRealtimeServerUrl() {
        return realTimeUrl;
    }

    /**
     * Unboxing a null Integer would throw NullPointerException, so the ternary checks first and
     * yields 0.
     */
    public int getHeartbeatInterval() {
        return heartbeatInterval == null ? 0 : heartbeatInterval;
    }

    /**
     * Uses the same null check as above, with the int 0 widened to long.
     */
    public long getNetworkRecoveryInterval() {
        return networkRecoveryInterval == null ? 0 : networkRecoveryInterval;
    }

    public boolean isCancellationReasonEnabled() {
        return on(showCancellationReasonDialog);
    }

    public boolean isAccelerateEnabled() {
        return on(accelerateSearchEnabled);
    }

    /**
     * An absent minimum reads as 0, so a copy made with a null version also reports 0.
     */
    public int getMinVersionCode() {
        return updateAppVersion == null ? 0 : updateAppVersion;
    }

    /**
     * Null when absent, unlike the version, which reads as 0.
     */
    public String getUpdateAlertType() {
        return updateAppType;
    }

    public boolean isDefaultCountries() {
        return on(allCountriesEnabled);
    }

    public boolean shouldShowRouteDialog() {
        return on(showDriveRouteForm);
    }

    public boolean isFakeDriversEnabled() {
        return on(showDriversActive);
    }

    /**
     * Read separately from isFakeDriversEnabled, so a count can be set while the flag is off. An
     * absent count reads as 0.
     */
    public int getFakeDriversCount() {
        return showDriversTotal == null ? 0 : showDriversTotal;
    }

    /**
     * The link, key and token strings below are returned as stored and are null when absent.
     */
    public String getInstagramPage() {
        return instagramUrl;
    }

    public String getFacebookPage() {
        return facebookUrl;
    }

    public String getFacebookApiKey() {
        return facebookApiKey;
    }

    public String getFacebookClientToken() {
        return facebookClientToken;
    }

    public boolean isEtaEnabled() {
        return on(showDistanceTimeToClient);
    }

    public boolean isBlockProfileEdit() {
        return on(blockProfileEdit);
    }

    public boolean isFastRaceHidden() {
        return on(hideFastRide);
    }

    /**
     * Inverted flag: the config stores a hide setting, so null or FALSE leave the button enabled
     * and only TRUE returns false. This is the only getter here whose absent value reads as true.
     */
    public boolean isCancelButtonEnabled() {
        return !on(hideCancelPassenger);
    }

    public boolean isDriversHidden() {
        return on(hideNearbyDrivers);
    }

    public boolean isCallHidden() {
        return on(hideDriverNumber);
    }

    /**
     * Without these flags in the config, both required-field getters return false.
     */
    public boolean isCpfRequired() {
        return on(cpfRequired);
    }

    public boolean isPhotoRequired() {
        return on(photoRequired);
    }

    /**
     * Read separately from getCancellationFee, which can return a non-zero value while this is
     * false.
     */
    public boolean hasCancellationFee() {
        return on(rateCancelActive);
    }

    /**
     * An absent fee reads as 0.0, independent of hasCancellationFee.
     */
    public double getCancellationFee() {
        return rateCancelValue == null ? 0 : rateCancelValue;
    }

    /** The rateCancel "time" figure; 0 when the config gives none. */
    public double getCancellationDiscount() {
        // The Integer is unboxed and then widened, so a stored 15 returns 15.0 and null returns
        // 0.0.
        return rateCancelTime == null ? 0 : rateCancelTime;
    }

    public boolean isHidePhone() {
        return on(hidePassengerPhone);
    }

    public boolean isBirthDateRequired() {
        return on(birthDateRequired);
    }

    public boolean isGenderRequired() {
        return on(genderRequired);
    }

    public boolean isReferrerEnabled() {
        return on(referrerEnabled);
    }

    public boolean isSmsVerificationRequired() {
        return on(smsActive);
    }

    public boolean isMotherNameRequired() {
        return on(motherNameRequired);
    }

    public boolean isCashbackActive() {
        // Absent means off. getCashbackValue and getCashbackText are read apart from this flag, so
        // they may hold values while it is false.
        return on(cashBackActive);
    }

    public double getCashbackValue() {
        // Reads cashBackPercent; cashBackMinimum goes to getMaxCredits instead. An absent percent
        // reads as 0.0.
        return cashBackPercent == null ? 0 : cashBackPercent;
    }

    public String getCashbackText() {
        return cashBackDescription;
    }

    /** The wallet balance credits must exceed before they can pay a ride: the cashback minimum. */
    public double getMaxCredits() {
        // An absent minimum reads as 0.0.
        return cashBackMinimum == null ? 0 : cashBackMinimum;
    }

    public boolean isBlackListEnabled() {
        return on(blackListDriverEnabled);
    }

    public boolean isFavoriteListEnabled() {
        return on(favoriteListDriverEnabled);
    }

    /**
     * isSignUpBlocked and isApprovalRequired read separate flags, so both can be true at once.
     */
    public boolean isSignUpBlocked() {
        return on(hideAppRegistration);
    }

    public boolean isApprovalRequired() {
        return on(preApproveRegistration);
    }

    /**
     * Null when the config sets no message.
     */
    public String getNoticeMessage() {
        return notificationAfterSignUp;
    }

    /**
     * Returns the stored JSONObject itself, so a caller's edits change it for this object and for
     * any copy sharing it.
     */
    public JSONObject getPrivacyTerms() {
        return privacyTerms;
    }

    public JSONObject getUseTerms() {
        return useTerms;
    }

    /**
     * Returns the stored list, which is null when absent, so callers must check before iterating.
     * Changes to it are shared with copies.
     */
    public ArrayList<CountryConfig> getCountries() {
        return countries;
    }

    /**
     * True only when stripePlayer is TRUE; null and FALSE give false.
     */
    public boolean isStripePaymentMethod() {
        return on(stripePlayer);
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public String getContactEmail() {
        return contactEmail;
    }

    /**
     * The contact strings above are returned as stored and may be null, and this flag is read
     * apart from them.
     */
    public boolean isContactWhatsapp() {
        return on(whatsappContact);
    }

    public boolean isSpotlightEnabled() {
        return on(showSpotlight);
    }

    public boolean isQrCodeEnabled() {
        return on(showQrCodeOfflineRide);
    }

    public boolean isConfirmationCodeEnabled() {
        return on(pinConfirmationCode);
    }

    public boolean isDriverButtonEnabled() {
        return on(showDriverButton);
    }

    /**
     * Both referral getters return null, not an empty ReferralStatus, when the config lacks that
     * side.
     */
    public ReferralStatus getReferrerStatus() {
        return referrer;
    }

    public ReferralStatus getReferredStatus() {
        return referred;
    }

    /**
     * Null when absent. When present, its active and minutes fields default to false and 0.
     */
    public BoardingFee getBoardingFee() {
        return boardingFee;
    }

    public boolean isRequestForOthersDisabled() {
        return on(hiddenRequestRideForFriend);
    }

    /**
     * showSchedule and onlySchedule are separate flags, and nothing here makes one imply the
     * other.
     */
    public boolean isSchedulingEnabled() {
        return on(showSchedule);
    }

    public boolean isOnlySchedule() {
        return on(onlySchedule);
    }

    public boolean isHideShareTrip() {
        return on(hideShareTrip);
    }

    public boolean isOverwriteVehicleIcon() {
        return on(overwriteVehicleIcon);
    }

    public boolean isNumberMaskingApi() {
        return on(numberMaskingApi);
    }

    /** The retrospective promo offered to this client's city. */
    public boolean isPromoEnabled() {
        // Null reads as off, like every flag that goes through on.
        return on(retrospectiveClient);
    }

    /** The promo card of the ride request screen: the config's random passenger banner. */
    public boolean isPromoCardEnabled() {
        return on(randomBanner);
    }

    /** The fee charged while the driver waits at the pickup point. */
    public static class BoardingFee {
        /**
         * Primitive fields, so an existing fee always has defined values: false and 0 until set.
         */
        private boolean active;
        private int minutes;

        public boolean isActive() {
            return active;
        }

        public int getMinutes() {
            return minutes;
        }
    }
}
