/*
 * Wraps the Parse "Cliente" class and maps the client's profile, payment, rating and device data
 * onto stored fields. Most setters skip null input, so a null argument leaves the stored value
 * unchanged instead of clearing it. Nested settings in the otherInfos and referrer objects are
 * changed by reading the object, editing it and writing it back. Cards go through Gson to and from
 * a JSONArray, and gender is stored 1-based as a string but exposed 0-based.
 * updateDeviceInfoInstallation saves the current installation first and saves this client only
 * after that save succeeds.
 */
package com.galnodor.models

import android.os.Build
import android.util.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.parse.ParseClassName
import com.parse.ParseException
import com.parse.ParseFile
import com.parse.ParseInstallation
import com.parse.ParseObject
import com.parse.ParseQuery
import com.parse.ParseUser
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.ArrayList
import java.util.Date

@ParseClassName("Cliente")
class Client : ParseObject() {
    /**
     * Reads always return the device's current installation, not the stored field; writing stores
     * it under "installation" to link it to this client.
     */
    private var installation: ParseObject
        get() = ParseInstallation.getCurrentInstallation()
        private set(value) {
            put("installation", value)
        }

    /**
     * Falls back to a new empty JSONObject when the field is missing, so callers can edit it and
     * write it back through the setter.
     */
    private var otherInfos: JSONObject
        get() = getJSONObject("otherInfos") ?: JSONObject()
        private set(value) {
            if (value != null) {
                put("otherInfos", value)
            }
        }

    /**
     * Same read-or-empty pattern as otherInfos; referrerId edits the "id" entry inside it.
     */
    private var referrer: JSONObject
        get() = getJSONObject("referrer") ?: JSONObject()
        private set(value) {
            if (value != null) {
                put("referrer", value)
            }
        }

    fun getLastRideId(): String? {
        return getString("lastRideId")
    }

    fun setLastRideId(lastRideId: String?) {
        if (lastRideId != null) {
            put("lastRideId", lastRideId)
        }
    }

    /**
     * A missing "localeInfo" yields a default LocaleInfo rather than null.
     */
    fun getLocaleInfo(): LocaleInfo {
        return if (has("localeInfo")) {
            LocaleInfo.fromJson2(getJSONObject("localeInfo") ?: JSONObject())
        } else {
            LocaleInfo()
        }
    }

    @Throws(JSONException::class)
    fun setLocaleInfo(localeInfo: LocaleInfo) {
        put("localeInfo", localeInfo.toJson())
    }

    fun getMotherName(): String? {
        return getString("motherName")
    }

    fun setMotherName(motherName: String?) {
        if (motherName != null) {
            put("motherName", motherName)
        }
    }

    fun getTelefone(): String? {
        return getString("telefone")
    }

    fun setTelefone(phone: String?) {
        if (phone != null) {
            put("telefone", phone)
        }
    }

    /**
     * Unlike most setters here, null removes the field.
     */
    var photoBytes: ByteArray?
        get() = getBytes(photoKeyName)
        set(bytes) = if (bytes == null) {
            remove(photoKeyName)
        } else {
            put(photoKeyName, bytes)
        }

    var fotoThumbnail: ParseFile?
        get() = getParseFile("foto_thumbnail")
        set(thumbnail) {
            if (thumbnail != null) {
                put("foto_thumbnail", thumbnail)
            }
        }

    /**
     * Returns "0" when "avaliacao" is missing or its "average" entry is missing or JSON null;
     * getFinished below uses the same rule for "finished".
     */
    fun getAverageRating(): String? {
        return if (getAvaliacao() == null || getAvaliacao()?.isNull("average") != false
        ) {
            "0"
        } else {
            getAvaliacao()?.getString("average")
        }
    }

    fun getAvaliacao(): JSONObject? {
        return getJSONObject("avaliacao")
    }

    /**
     * Returns an empty string, not null, when the referrer has no "id"; the setter writes the
     * edited object back so the field is created if it did not exist.
     */
    var referrerId: String?
        get() { return if (referrer.has("id")) referrer.getString("id") else "" }
        @Throws(JSONException::class)
        set(referrerId) {
            val referrerTemp = referrer
            referrerTemp.put("id", referrerId)
            referrer = referrerTemp
        }

    fun getFinished(): String? {
        return if (getAvaliacao() == null || getAvaliacao()?.isNull("finished") != false
        ) {
            "0"
        } else {
            getAvaliacao()?.getString("finished")
        }
    }

    fun getVerificacaoSms(): Boolean? {
        return getBoolean("verificacao_sms")
    }

    fun setVerificacaoSms(verificacaoSms: Boolean?) {
        if (verificacaoSms != null) {
            put("verificacao_sms", verificacaoSms)
        }
    }

    fun getTerms(): JSONObject {
        return getJSONObject("terms") ?: JSONObject()
    }

    fun setTerms(terms: JSONObject) {
        put("terms", terms)
    }

    fun getUser(): ParseUser? {
        return getParseUser("user")
    }

    fun setUser(user: ParseUser?) {
        if (user != null) {
            put("user", user)
        }
    }

    /**
     * Returns null when the "wallet" field is absent.
     */
    fun getWallet(): Wallet? {
        return getParseObject("wallet") as Wallet?
    }

    fun setWallet(wallet: Wallet?) {
        if (wallet != null) {
            put("wallet", wallet)
        }
    }

    fun getActiveCard(): String? {
        return getString("activeCard")
    }

    fun setActiveCard(activeCard: String?) {
        if (activeCard != null) {
            put("activeCard", activeCard)
        }
    }

    fun getAprovado(): Boolean {
        return getBoolean("aprovado")
    }

    fun setAprovado(aprovado: Boolean) {
        put("aprovado", aprovado)
    }

    var birthDate: Date?
        get() = getDate("birthDate")
        set(date) {
            if (date != null) {
                put("birthDate", date)
            }
        }

    fun getBlockedUseCards(): Boolean {
        return getBoolean("blockedUseCards")
    }

    fun setBlockedUseCards(blockedUseCards: Boolean) {
        put("blockedUseCards", blockedUseCards)
    }

    /**
     * Cards are stored as a JSON array and rebuilt with Gson through its string form; a missing
     * field gives an empty list.
     */
    fun getCards(): ArrayList<PaymentCard> {
        val cards: ArrayList<PaymentCard>?
        val array = getJSONArray("cards")
        cards = if (array != null) {
            Gson().fromJson(
                array.toString(),
                object : TypeToken<ArrayList<PaymentCard?>?>() {}.type
            )
        } else {
            null
        }
        return cards ?: ArrayList()
    }

    /**
     * Serialises the list with Gson and parses the result into a JSONArray so Parse stores it as
     * an array.
     */
    @Throws(JSONException::class)
    fun setCards(cards: ArrayList<PaymentCard>) {
        put("cards", JSONArray(Gson().toJson(cards)))
    }

    fun getCentral(): ParseObject? {
        return getParseObject("central")
    }

    fun setCentral(central: ParseObject?) {
        if (central != null) {
            put("central", central)
        }
    }

    fun getCidade(): ParseObject? {
        return getParseObject("cidade")
    }

    fun setCidade(cidade: ParseObject?) {
        if (cidade != null) {
            put("cidade", cidade)
        }
    }

    fun getEmpresa(): ParseObject? {
        return getParseObject("empresa")
    }

    fun setEmpresa(empresa: ParseObject?) {
        if (empresa != null) {
            put("empresa", empresa)
        }
    }

    fun getCpf(): String? {
        return getString("cpf")
    }

    fun setCpf(cpf: String?) {
        if (cpf != null) {
            put("cpf", cpf)
        }
    }

    var taxistaId: String?
        get() = getString("taxistaId")
        set(taxistaId) {
            if (taxistaId != null) {
                put("taxistaId", taxistaId)
            }
        }

    /**
     * Absence of the flag counts as false.
     */
    fun getForceResetPassword(): Boolean {
        return if (otherInfos.has("forceResetPassword")
        ) {
            otherInfos.getBoolean("forceResetPassword")
        } else {
            false
        }
    }

    /**
     * Writing the edited copy back through the setter makes sure the field is saved even when it
     * was not stored before.
     */
    fun setForceResetPassword(forceResetPassword: Boolean) {
        val otherInfosTemp = otherInfos
        otherInfosTemp.put("forceResetPassword", forceResetPassword)
        otherInfos = otherInfosTemp
    }

    /**
     * Stored values are 1-based strings, so a stored "2" returns 1; a missing, null or blank value
     * returns UNSET_GENDER.
     */
    fun getGender(): Int {
        return if (!has("gender") || getString("gender") == null || getString("gender")?.isBlank() == true) {
            UNSET_GENDER
        } else {
            getString("gender")!!.trim().toInt() - 1
        }
    }

    /**
     * Adds 1 before storing, so 0 becomes "1" and UNSET_GENDER (-1) becomes "0".
     */
    fun setGender(gender: Int) {
        put("gender", (gender + 1).toString().trim { it <= ' ' })
    }

    fun getEsconderCelular(): Boolean? {
        return getBoolean("esconder_celular")
    }

    fun setEsconderCelular(esconderCelular: Boolean?) {
        if (esconderCelular != null) {
            put("esconder_celular", esconderCelular)
        }
    }

    fun getDeviceToken(): String? {
        return getString("device_token")
    }

    fun setDeviceToken(deviceToken: String?) {
        if (deviceToken != null) {
            put("device_token", deviceToken)
        }
    }

    fun getEmail(): String? {
        return getString("email")
    }

    fun setEmail(email: String?) {
        if (email != null) {
            put("email", email)
        }
    }

    fun getName(): String? {
        return getString("nome")
    }

    fun setName(name: String?) {
        if (name != null) {
            put("nome", name)
        }
    }

    /**
     * addUnique stores the driver's objectId only if it is not already in the array, so repeated
     * calls add no duplicates.
     */
    fun addToBlackList(driver: ParseObject) {
        addUnique("blackList", driver.objectId)
    }

    fun addToFavoriteDrivers(driver: ParseObject) {
        addUnique("favoriteDrivers", driver.objectId)
    }

    /**
     * Fills the current installation with SDK level, manufacturer, model, app version, device
     * token and current user, then saves it. The callback runs only on a successful save, and it
     * runs before the client is linked and saved.
     */
    fun updateDeviceInfoInstallation(callback: () -> Unit = {}) {
        Log.d(clientTypeName, "updateDeviceInfoInstallation: ")

        try {
            val deviceInfo = JSONObject()

            deviceInfo.put("android_version", Build.VERSION.SDK_INT)
            deviceInfo.put("manufacturer", Build.MANUFACTURER)
            deviceInfo.put("model", Build.MODEL)

            // The device token comes from this client's "device_token" field, so it should be set
            // before this call.
            ParseInstallation.getCurrentInstallation().put("appVersionName", "3.23.3")
            ParseInstallation.getCurrentInstallation().setDeviceToken(getDeviceToken())
            ParseInstallation.getCurrentInstallation().put("deviceInfo", deviceInfo)
            ParseInstallation.getCurrentInstallation().put("user", ParseUser.getCurrentUser())


            val self = this
            // The save runs asynchronously. On failure it only logs, so neither the callback nor
            // the client save happens.
            ParseInstallation.getCurrentInstallation().saveInBackground {e ->

                    if (e == null) {
                        callback()
                        val currentInstallation = ParseInstallation.getCurrentInstallation()
                        // Linking and saving the client happen only after the installation save
                        // succeeds.
                        self.installation = currentInstallation

                        Log.d(clientTypeName, "updateInstallation: done: success")
                        self.saveInBackground()
                    } else {
                        Log.d(clientTypeName, "updateInstallation: done: failure")
                    }
                }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }


    companion object {
        private const val photoKeyName = "PHOTO_KEY"
        private const val clientTypeName = "Client"
        const val UNSET_GENDER: Int = -1

        /**
         * A blocking query for the client whose "user" points at the logged-in user; it must not
         * run on the main thread.
         */
        fun getCurrentClient(): Client {
            return ParseQuery.getQuery(Client::class.java)
                .whereEqualTo("user", ParseUser.getCurrentUser()).first as Client
        }

        /**
         * Creates a pointer with only the id set; fields must be fetched before they are read.
         */
        fun createWithId(id: String): Client {
            return ParseObject.createWithoutData("Cliente", id) as Client
        }

        /**
         * Reads the clients stored under the given local pin. Every entry except the last is
         * unpinned from that pin and skipped. The last one is unpinned with the no-argument unpin
         * and returned, and an empty or null result returns null.
         */
        @Throws(ParseException::class)
        fun findPinned(pin: String): Client? {
            val list = ParseQuery.getQuery(Client::class.java).fromPin(pin).find()
            var client: Client? = null
            if (list != null) {
                for (ride in list) {
                    // An entry counts as the last one when it equals the final element of the
                    // list.
                    client = if (ride == list[list.size - 1]) {
                        ride.unpin()
                        ride
                    } else {
                        ride.unpin(pin)
                        continue
                    }
                }
                if (client != null) {
                    return client
                }
            }
            return null
        }
    }
}
