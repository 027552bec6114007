/*
 * Holds a country phone code, ISO code and foreigner flag, converted to and from JSON through
 * Gson.
 */
package com.galnodor.models

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import org.json.JSONObject

data class LocaleInfo(
  @SerializedName("countryPhoneCode")
  var phoneCode: String = "",
  @SerializedName("countryIso2Code")
  var isoCode: String = "",
  @SerializedName("isForeigner")
  var isForeigner: Boolean = false
) {

  /**
   * Goes through a Gson string, so the JSON keys are the SerializedName values, not the property
   * names.
   */
  fun toJson(): JSONObject = JSONObject(Gson().toJson(this))

  companion object {
    fun fromJson2(json: JSONObject): LocaleInfo {
      return Gson().fromJson(json.toString(), LocaleInfo::class.java)
    }
  }

}
