/*
 * Lets Room keep a Flags value in one text column by converting it to and from Gson JSON.
 */
package com.galnodor.data.db.models

import androidx.room.TypeConverter

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.galnodor.models.Flags

class FlagsTypeConverter {

    private val gson = Gson()

    @TypeConverter
    fun flagsToString(flags: Flags?): String {
        // A null Flags is written as the JSON text null, which reads back as null.
        return gson.toJson(flags)
    }

    @TypeConverter
    fun stringToFlags(value: String): Flags? {
        val type = object : TypeToken<Flags>() {}.type
        return gson.fromJson(value, type)
    }
}
