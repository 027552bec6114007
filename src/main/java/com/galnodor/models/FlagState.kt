package com.galnodor.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** One tariff flag: its type ("tipo") and the time slot it applies to ("horario"). */
data class FlagState(@SerializedName("tipo") val type: Int, @SerializedName("horario") val schedule: Int) : Serializable
