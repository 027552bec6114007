/*
 * Keeps the app's local state in two stores: a private SharedPreferences file named by PREFS_NAME
 * and the shared SnappyDataStore database. Most values are preference keys with typed defaults.
 * Ride status, the database flags, the city, the client object id and driver records go to the
 * database as SettingEntry or DriverRecord objects; flags are turned into strings by
 * AppUtils.booleanToFlag and read back with AppUtils.isFlagSet. Account, CountryConfig, Service2,
 * the coupon list and the ad ids are kept as Gson JSON strings. Most writes use apply, while the
 * current ride id and the rate-app flag are written through the shared editor with commit.
 */
package com.galnodor.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galnodor.models.Account;
import com.galnodor.models.CountryConfig;
import com.galnodor.models.Ride;
import com.galnodor.models.Service2;
import com.galnodor.utils.AppUtils;
import com.galnodor.utils.ParseKeys;
import com.parse.ParseObject;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PassengerPreferences {

    /**
     * Key for a flag that markNotificationDriverRide only ever sets to true and
     * getNotificationDriverRide reads with a default of false.
     */
    private static String notificationRideKey = "NOTIFICATION_DRIVER_RIDE";
    private static final String PREFS_NAME = "passageiroSharedPreferences";
    Context context;
    SharedPreferences.Editor editor;
    SharedPreferences prefs;
    private SnappyDataStore dataStore;

    /**
     * Mode 0 is Context.MODE_PRIVATE. The editor is created once and shared by setCurrentRideId,
     * setRateAppCalled and clearCurrentRideId, which write with commit (a synchronous disk write)
     * instead of apply.
     */
    public PassengerPreferences(Context context) {
        this.dataStore = SnappyDataStore.getInstance(context);
        this.context = context;
        prefs = context.getSharedPreferences(PREFS_NAME, 0);
        editor = prefs.edit();
    }

    /**
     * Keeps a copy of the client id in preferences, so getClientId has a fallback when the
     * database entry is empty or missing.
     */
    private void saveClientId(String value) {
        prefs.edit().putString("clientId", value).apply();
    }

    /**
     * Returns null until setCurrentRideId stores a value, and again after clearCurrentRideId.
     */
    public String getCurrentRideId() {
        return prefs.getString(ParseKeys.corridaId, null);
    }

    public void setCurrentRidePayment(boolean isAvailable) {
        prefs.edit().putBoolean("currentRidePayment", isAvailable).apply();
    }

    public Boolean getNotificationDriverRide() {
        return prefs.getBoolean(notificationRideKey, false);
    }

    /**
     * A null service removes the key, so getCurrentRideService later parses an empty string, which
     * Gson turns into null.
     */
    public void setCurrentRideService(Service2 service) {
        if(service != null) {
            Gson gson = new Gson();
            prefs.edit().putString("currentRideService", gson.toJson(service)).apply();
        }else{
            prefs.edit().remove("currentRideService").apply();
        }
    }

    public String getExpectedTime() {
        return prefs.getString("expectedTime", null);
    }

    public void setCurrentRideId(String value) {
        editor.putString(ParseKeys.corridaId, value).commit();
    }

    /**
     * Reads the ride status from the database and returns an empty string, not null, when no entry
     * exists.
     */
    public String getStoredRideValue() {
        SettingEntry settingEntry = dataStore.getById(SettingEntry.class, ParseKeys.rideStatus);
        if(settingEntry != null){
            return settingEntry.value;
        }
        return "";
    }

    public void setExpectedTime(String value) {
        prefs.edit().putString("expectedTime", value).apply();
    }

    /**
     * An empty stored string counts as unset, so both a missing key and "" return null.
     */
    public String getLastCashback() {
        if (!Objects.equals(prefs.getString("lastCashback", ""), "")) {
            return prefs.getString("lastCashback", "");
        }
        return null;
    }

    public void setRateAppCalled(boolean value) {
        editor.putBoolean(ParseKeys.hasCalledRateApp, value).commit();
    }

    public String getLastRideId() {
        return prefs.getString("lastRideId", null);
    }

    public void storeRideValue(String value) {
        SettingEntry settingEntry = new SettingEntry(ParseKeys.rideStatus, value);
        dataStore.save(settingEntry);
    }

    /**
     * A missing or empty entry gives a new Account instead of null.
     */
    public Account getLocalConfig() {
        String json = prefs.getString("localConfig", "");
        if (!json.isEmpty()) {
            Gson gson = new Gson();
            return gson.fromJson(json, Account.class);
        }
        return new Account();
    }

    /**
     * The argument must be a Ride, since it is cast before use. Only a cashback object that has a
     * value field overwrites lastCashback, stored in its string form; for example, 2.5 becomes
     * "2.5". Otherwise the old value stays.
     */
    public void saveLastCashback(ParseObject ride) {
        if (((Ride) ride).getOtherInfos().has("cashback")) {
            try {
                JSONObject cashback = ((Ride) ride).getOtherInfos().getJSONObject("cashback");
                if (cashback.has("value")) {
                    prefs.edit().putString("lastCashback", cashback.get("value").toString()).apply();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public String getOldCoupon() {
        return prefs.getString("oldCoupon", null);
    }

    public void setLastRideId(String value) {
        prefs.edit().putString("lastRideId", value).apply();
    }

    public Boolean getPaymentCredits() {
        return prefs.getBoolean("paymentCredits", false);
    }

    public void setLocalConfig(Account value) {
        Gson gson = new Gson();
        String json = gson.toJson(value);
        prefs.edit().putString("localConfig", json).apply();
    }

    /**
     * Defaults to the string "0.0" when no credit value has been saved.
     */
    public String getPaymentCreditsValue() {
        return prefs.getString("paymentCreditsValue", "0.0");
    }

    /**
     * The boolean is stored as a flag string in a SettingEntry; isSettingFlag converts it back and
     * returns false when no entry exists.
     */
    public void setSettingFlag(boolean value) {
        String storedValue = AppUtils.booleanToFlag(value);
        SettingEntry settingEntry = new SettingEntry(ParseKeys.settingFlag, storedValue);
        dataStore.save(settingEntry);
    }

    /**
     * Falls back to a fixed default string when nothing has been saved.
     */
    public String getPaymentMethodActive() {
        return prefs.getString("paymentMethodActive", "KKmNHsKvow");
    }

    public void setOldCoupon(String value) {
        prefs.edit().putString("oldCoupon", value).apply();
    }

    /**
     * Defaults to true, so the alert counts as on until setPixAlert(false) is called.
     */
    public boolean isPixAlert() {
        return prefs.getBoolean("pixAlert", true);
    }

    /**
     * Only ever writes true; the entry is removed only by clearAllSettings, after which isDoneFlag
     * returns false.
     */
    public void markDoneFlag() {
        String storedValue = AppUtils.booleanToFlag(true);
        SettingEntry settingEntry = new SettingEntry(ParseKeys.doneFlag, storedValue);
        dataStore.save(settingEntry);
    }

    public String getPixNotification() {
        return prefs.getString("pixNotification", null);
    }

    public void setPaymentCredits(Boolean value) {
        prefs.edit().putBoolean("paymentCredits", value).apply();
    }

    public String getReferralDialogState() {
        return prefs.getString("referralDialogState", "0");
    }

    public void setPaymentCreditsValue(String s) {
        prefs.edit().putString("paymentCreditsValue", s).apply();
    }

    public String getRideConfirmationCode() {
        return prefs.getString("rideConfirmationCode", "");
    }

    public void setPaymentMethodActive(String value) {
        prefs.edit().putString("paymentMethodActive", value).apply();
    }

    /**
     * Defaults to true, as the other show and sound toggles do, until a setter stores false.
     */
    public boolean isCashbackDialog() {
        return prefs.getBoolean("CashbackDialog", true);
    }

    public void setPixAlert(boolean value) {
        prefs.edit().putBoolean("pixAlert", value).apply();
    }

    public Boolean getShowExplainSpeech() {
        return prefs.getBoolean("showExplainSpeech", true);
    }

    public void setPixNotification(String value) {
        prefs.edit().putString("pixNotification", value).apply();
    }

    public boolean isShowRetrospectiveDialog() {
        return prefs.getBoolean("showRetrospectiveDialog", true);
    }

    public void setReferralDialogState(String value) {
        prefs.edit().putString("referralDialogState", value).apply();
    }

    public boolean isActiveSoundCashbackNotification() {
        return prefs.getBoolean("activeSoundCashbackNotification", true);
    }

    public void setPreferenceFlag(boolean value) {
        String storedValue = AppUtils.booleanToFlag(value);
        SettingEntry settingEntry = new SettingEntry(ParseKeys.preferenceFlag, storedValue);
        dataStore.save(settingEntry);
    }

    public boolean isActiveSoundNotification() {
        return prefs.getBoolean("activeSoundNotification", true);
    }

    public void setRideConfirmationCode(String value) {
        prefs.edit().putString("rideConfirmationCode", value).apply();
    }

    /**
     * skipSpotlight overrides every step, so once it is set, any key returns true. Otherwise the
     * key is used as a suffix: key "3" reads spotlightStep3, which is false until
     * setSpotlightStepShown("3") runs.
     */
    public Boolean isSpotlightStepShown(String key) {
        if (!prefs.getBoolean("skipSpotlight", false)) {
            return prefs.getBoolean("spotlightStep" + key, false);
        } else {
            return true;
        }
    }

    public void setCashbackDialog(Boolean value) {
        prefs.edit().putBoolean("CashbackDialog", value).apply();
    }

    public boolean isSyncedFavorites() {
        return prefs.getBoolean("syncedFavorites", false);
    }

    public void setShowExplainSpeech(boolean value) {
        prefs.edit().putBoolean("showExplainSpeech", value).apply();
    }

    public Boolean getUseOfConfirmationCode() {
        return prefs.getBoolean("useOfConfirmationCode", false);
    }

    public void setShowRetrospectiveDialog(boolean value) {
        prefs.edit().putBoolean("showRetrospectiveDialog", value).apply();
    }

    public boolean isUsePixInRide() {
        return prefs.getBoolean("usePixInRide", false);
    }

    /**
     * No method in this class sets skipSpotlight back to false.
     */
    public void skipSpotlight() {
        prefs.edit().putBoolean("skipSpotlight", true).apply();
    }

    public String getVersion() {
        return prefs.getString("version", "");
    }

    public void setActiveSoundCashbackNotification(boolean value) {
        prefs.edit().putBoolean("activeSoundCashbackNotification", value).apply();
    }

    public boolean hasCalledRateApp() {
        return prefs.getBoolean(ParseKeys.hasCalledRateApp, false);
    }

    public void setActiveSoundNotification(boolean value) {
        prefs.edit().putBoolean("activeSoundNotification", value).apply();
    }

    public void markNotificationDriverRide() {
        prefs.edit().putBoolean(notificationRideKey, true).apply();
    }

    /**
     * Reads the count, adds one and writes it back; for example, an unset count becomes 1.
     */
    public void incrementFavoriteResetCount() {
        int count = prefs.getInt("favoriteResetCount", 0);
        count++;
        prefs.edit().putInt("favoriteResetCount", count).apply();
    }

    public void setSpotlightStepShown(String key) {
        prefs.edit().putBoolean("spotlightStep" + key, true).apply();
    }

    /**
     * Clears the selected and old coupon but leaves the couponsStorage list untouched.
     */
    public void clearCoupons() {
        prefs.edit().remove("couponSelected").apply();
        prefs.edit().remove("oldCoupon").apply();
    }

    // Moves the flag from the database into the preferences on first read
    public boolean consumeStoredFlag() {
        // The preference value is the fallback. A database entry, when present, wins: it is copied
        // into preferences and deleted, so later calls read preferences only. For example, an
        // entry holding true returns true now and, through preferences, on every following call.
        SettingEntry settingEntry = dataStore.getById(SettingEntry.class, ParseKeys.storedFlag);
        boolean value = prefs.getBoolean(ParseKeys.storedFlag, false);
        if(settingEntry != null) {
            value = AppUtils.isFlagSet(settingEntry.value);
            prefs.edit().putBoolean(ParseKeys.storedFlag, value).apply();
            dataStore.deleteById(SettingEntry.class, ParseKeys.storedFlag);
        }
        return value;
    }

    public void setSyncedFavorites(boolean value) {
        prefs.edit().putBoolean("syncedFavorites", value).apply();
    }

    /**
     * Deletes every SettingEntry, so ride status, all database flags, the stored city and the
     * client object id are removed. Preference keys and DriverRecord entries remain.
     */
    public void clearAllSettings() {
        this.dataStore.deleteAll(SettingEntry.class);
    }

    public boolean isSettingFlag() {
        SettingEntry settingEntry = dataStore.getById(SettingEntry.class, ParseKeys.settingFlag);
        if(settingEntry != null) {
            return AppUtils.isFlagSet(settingEntry.value);
        }
        return false;
    }

    public void setUseOfConfirmationCode(Boolean value) {
        prefs.edit().putBoolean("useOfConfirmationCode", value).apply();
    }

    /**
     * Deletes through deleteModel, which rebuilds the same settingentry key from the loaded entry;
     * nothing happens when no entry exists.
     */
    public void removeStoredSetting() {
        SettingEntry settingEntry = dataStore.getById(SettingEntry.class, ParseKeys.storedSetting);
        if(settingEntry != null) {
            dataStore.deleteModel(settingEntry);
        }
    }

    public boolean isDoneFlag() {
        SettingEntry settingEntry = dataStore.getById(SettingEntry.class, ParseKeys.doneFlag);
        if(settingEntry != null) {
            return AppUtils.isFlagSet(settingEntry.value);
        }
        return false;
    }

    public void setUsePixInRide(boolean value) {
        prefs.edit().putBoolean("usePixInRide", value).apply();
    }

    public void clearStoredId() {
        prefs.edit().remove(ParseKeys.storedId).apply();
    }

    public boolean isPreferenceFlag() {
        SettingEntry settingEntry = dataStore.getById(SettingEntry.class, ParseKeys.preferenceFlag);
        if(settingEntry != null) {
            return AppUtils.isFlagSet(settingEntry.value);
        }
        return false;
    }

    public void setOptionFlag(boolean value) {
        SettingEntry settingEntry = new SettingEntry(ParseKeys.optionFlag, AppUtils.booleanToFlag(value));
        dataStore.save(settingEntry);
    }

    /**
     * Commits synchronously through the shared editor, in the same way setCurrentRideId writes the
     * id.
     */
    public void clearCurrentRideId() {
        editor.remove(ParseKeys.corridaId).commit();
    }

    public boolean isOptionFlag() {
        SettingEntry settingEntry = dataStore.getById(SettingEntry.class, ParseKeys.optionFlag);
        if(settingEntry != null) {
            return AppUtils.isFlagSet(settingEntry.value);
        }
        return false;
    }

    public void setVersion(String value) {
        prefs.edit().putString("version", value).apply();
    }

    public int getFavoriteResetCount() {
        return prefs.getInt("favoriteResetCount", 0);
    }

    /**
     * Removes only the first equal entry and stops, so removing "A" from ["A","B","A"] leaves
     * ["B","A"]. The list is rewritten even when nothing matched.
     */
    public void removeCoupon(String value) {
        JSONArray coupons = getCouponsStorage();
        for (int i = 0; i < coupons.length(); i++) {
            try {
                if (coupons.getString(i).equals(value)) {
                    coupons.remove(i);
                    break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        prefs.edit().putString("couponsStorage", new Gson().toJson(coupons)).apply();
    }

    public String getActualCityId() {
        return prefs.getString("actualCityId", null);
    }

    public void setActualCityId(String value) {
        prefs.edit().putString("actualCityId", value).apply();
    }

    /**
     * Returns an empty list when nothing is stored; otherwise the saved JSON is parsed back into a
     * list of strings.
     */
    public ArrayList<String> getAdsPopup() {
        Gson gson = new Gson();
        String value = prefs.getString("adsPopup", null);
        if (value != null) {
            Type type = new TypeToken<ArrayList<String>>() {
            }.getType();
            return gson.fromJson(value, type);
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * Skips values already present, so each string is stored once.
     */
    public void addAdPopup(String value) {
        ArrayList<String> adsPopup = getAdsPopup();
        if (!adsPopup.contains(value)) {
            adsPopup.add(value);
            Gson gson = new Gson();
            prefs.edit().putString("adsPopup", gson.toJson(adsPopup)).apply();
        }
    }

    /**
     * The stored time belongs to one ride and is returned only when rideId matches the ride saved
     * with it; otherwise the result is -1. For example, after setBoardingCounter(90000L, "r1"),
     * "r1" gives 90000, while "r2" or null gives -1.
     */
    public long getBoardingCounter(String rideId) {
        if (prefs.getString("boardingCounterRide", "").equals(rideId)) {
            return prefs.getLong("boardingCounter", -1);
        } else {
            return -1;
        }
    }

    /**
     * time must not be null, because putLong takes a primitive long and unboxing null throws.
     */
    public void setBoardingCounter(Long time, String rideId) {
        prefs.edit().putString("boardingCounterRide", rideId).apply();
        prefs.edit().putLong("boardingCounter", time).apply();
    }

    /**
     * Defaults to 4 when no category has been stored.
     */
    public int getCategoryId() {
        return prefs.getInt("categoryId", 4);
    }

    /**
     * Writes preferences directly; consumeStoredFlag returns this value when no database entry is
     * left.
     */
    public void setStoredFlag(boolean value) {
        prefs.edit().putBoolean(ParseKeys.storedFlag, value).apply();
    }

    public String getStoredId() {
        return prefs.getString(ParseKeys.storedId, null);
    }

    public void setCategoryId(int categoryId) {
        prefs.edit().putInt("categoryId", categoryId).apply();
    }

    /**
     * Returns null when no city entry exists, unlike getStoredRideValue, which returns an empty
     * string.
     */
    public String getStoredCity() {
        SettingEntry settingEntry = dataStore.getById(SettingEntry.class, ParseKeys.cityId);
        if(settingEntry != null) {
            return settingEntry.value;
        }
        return null;
    }

    public void setStoredId(String value) {
        prefs.edit().putString(ParseKeys.storedId, value).apply();
    }

    public Boolean isClientEmbarked() {
        return prefs.getBoolean("clientIsEmbarked", false);
    }

    public void setStoredCity(String value) {
        SettingEntry settingEntry = new SettingEntry(ParseKeys.cityId, value);
        dataStore.save(settingEntry);
    }

    /**
     * The database entry wins when it is non-empty. Otherwise the preference copy written by
     * saveClientId is used, and an empty string comes back when neither is set.
     */
    public String getClientId() {
        SettingEntry settingEntry = dataStore.getById(SettingEntry.class, ParseKeys.clientObjectId);
        if (settingEntry != null && settingEntry.value != null && !settingEntry.value.isEmpty()) {
            return settingEntry.value;
        } else {
            String clientId = prefs.getString("clientId", null);
            if (clientId != null && !clientId.isEmpty()) {
                return clientId;
            }
            return "";
        }
    }

    /**
     * A missing or empty entry gives a new CountryConfig.
     */
    public CountryConfig getCountryConfig() {
        String json = prefs.getString("countryConfig", null);
        if (json != null && !json.isEmpty()) {
            Gson gson = new Gson();
            return gson.fromJson(json, CountryConfig.class);
        } else {
            return new CountryConfig();
        }
    }

    public void setClientEmbarked(boolean value) {
        prefs.edit().putBoolean("clientIsEmbarked", value).apply();
    }

    public String getCouponSelected() {
        return prefs.getString("couponSelected", null);
    }

    /**
     * A null or empty value skips the preference copy but still overwrites the database entry. For
     * example, setting "abc" and then "" leaves "" in the database and "abc" in preferences, so
     * getClientId still returns "abc".
     */
    public void setClientObjectId(String value) {
        if (value != null && !value.isEmpty()) {
            this.saveClientId(value);
        }
        SettingEntry settingEntry = new SettingEntry(ParseKeys.clientObjectId, value);
        dataStore.save(settingEntry);
    }

    public String getCouponPush() {
        return prefs.getString("couponPush", null);
    }

    public void setCountryConfig(CountryConfig value) {
        Gson gson = new Gson();
        prefs.edit().putString("countryConfig", gson.toJson(value)).apply();
    }

    /**
     * Parses the stored JSON into a JSONArray with Gson, the same form that addCoupon and
     * removeCoupon write; returns an empty array when nothing is stored.
     */
    public JSONArray getCouponsStorage() {
        Gson gson = new Gson();
        String json = prefs.getString("couponsStorage", null);
        if (json != null) {
            return gson.fromJson(json, JSONArray.class);
        } else {
            return new JSONArray();
        }
    }

    public void setCouponSelected(String value) {
        prefs.edit().putString("couponSelected", value).apply();
    }

    /**
     * Moves an int kept under creditCardMain into the string key. A nonzero number is saved as
     * text (7 becomes "7"), zero is dropped, and the int key is removed either way. apply updates
     * the in-memory values at once, so the read below sees the moved value.
     */
    public String getCreditCard() {
        if (prefs.contains("creditCardMain")) {
            int getCard = prefs.getInt("creditCardMain", 0);
            if (getCard != 0) {
                setCreditCard(String.valueOf(getCard));
                prefs.edit().remove("creditCardMain").apply();
            } else {
                prefs.edit().remove("creditCardMain").apply();
            }
        }
        return prefs.getString("creditCard", null);
    }

    public void setCouponPush(String value) {
        prefs.edit().putString("couponPush", value).apply();
    }

    public String getCreditCardFirstDigits() {
        return prefs.getString("creditCardFirstDigits", "");
    }

    /**
     * Appends without a duplicate check, unlike addAdPopup.
     */
    public void addCoupon(String value) {
        JSONArray coupons = getCouponsStorage();
        coupons.put(value);
        Gson gson = new Gson();
        prefs.edit().putString("couponsStorage", gson.toJson(coupons)).apply();
    }

    public String getCreditCardLastDigits() {
        return prefs.getString("creditCardLastDigits", "");
    }

    public void setCreditCard(String value) {
        prefs.edit().putString("creditCard", value).apply();
    }

    public String getCreditCardOld() {
        return prefs.getString("creditCardOld", null);
    }

    public void setCreditCardFirstDigits(String value) {
        prefs.edit().putString("creditCardFirstDigits", value).apply();
    }

    /**
     * Returns null when no record is stored under that key, as getById does.
     */
    public DriverRecord getDriver(String keyValue) {
        DriverRecord driverRecord = dataStore.getById(DriverRecord.class, keyValue);
        return driverRecord;
    }

    public void setCreditCardLastDigits(String value) {
        prefs.edit().putString("creditCardLastDigits", value).apply();
    }

    /**
     * Defaults to true when no value has been set.
     */
    public boolean isCurrentRidePayment() {
        return prefs.getBoolean("currentRidePayment", true);
    }

    public void setCreditCardOld(String value) {
        prefs.edit().putString("creditCardOld", value).apply();
    }

    /**
     * Parse errors are logged to Crashlytics with the raw JSON and yield null; a missing or empty
     * entry also yields null.
     */
    public Service2 getCurrentRideService() {
        Gson gson = new Gson();
        String json = prefs.getString("currentRideService", "");
        Service2 service = null;
        try {
            service = gson.fromJson(json, Service2.class);
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log("GetCurrentRideService Exception - Json: " + json + "\n" + e.getMessage());
        }
        return service;
    }

    /**
     * Reads the modeloMoto, nome and placa fields from the Parse object; saving under an existing
     * key replaces that driver's record.
     */
    public void saveDriver(ParseObject object, String keyValue) {
        DriverRecord driverRecord = new DriverRecord(DriverRecord.class, keyValue);
        driverRecord.setKey(keyValue);
        driverRecord.setModel(object.getString("modeloMoto"));
        driverRecord.setName(object.getString("nome"));
        driverRecord.setPlate(object.getString("placa"));
        dataStore.save(driverRecord);
    }

    public void setCpfRegistered(boolean value) {
        prefs.edit().putBoolean("cpfRegistered", value).apply();
    }

    public void setPhoneVerified(boolean value) {
        prefs.edit().putBoolean("phoneVerified", value).apply();
    }

    public void setRideFinished(boolean value) {
        prefs.edit().putBoolean("rideFinished", value).apply();
    }
}
