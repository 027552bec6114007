/*
 * Maps a Parse "Wallet" object whose owner, credit and debit fields are stored under fixed keys,
 * and reads its balance as 0.0 when the key is absent. Each setter skips null and leaves any
 * earlier value in place. fetchByOwnerId runs a blocking query for the first wallet with a given
 * ownerId.
 */
package com.galnodor.models

import com.parse.ParseClassName
import com.parse.ParseObject
import com.parse.ParseQuery
import org.json.JSONArray

@ParseClassName("Wallet")
class Wallet : ParseObject() {

    val balance get() = if (has("balance")) getDouble("balance") else 0.0
    fun setOwnerClass(str: String?) {
        str?.let {
            put("ownerClass", it)
        }
    }
    fun getOwnerClass(): String? {
        return getString("ownerClass")
    }

    fun setOwnerId(str: String?) {
        str?.let {
            put("ownerId", it)
        }
    }
    fun getOwnerId(): String? {
        return getString("ownerId")
    }

    fun setCredits(str: JSONArray?) {
        str?.let {
            put("credits", it)
        }
    }
    fun getCredits(): JSONArray? {
        return getJSONArray("credits")
    }

    fun setDebits(str: JSONArray?) {
        str?.let {
            put("debits", it)
        }
    }
    fun getDebits(): JSONArray? {
        return getJSONArray("debits")
    }

    fun fetchByOwnerId(
        ownerId: String,
        selectedKeys: ArrayList<String>? = arrayListOf("balance")
    ): Wallet? {
        return try {
            val walletQuery = ParseQuery.getQuery(Wallet::class.java)
            // By default only balance is fetched. A null or empty key list loads every field.
            if (selectedKeys != null && selectedKeys.size > 0) {
                walletQuery.selectKeys(selectedKeys)
            }
            walletQuery.whereEqualTo("ownerId", ownerId)
            walletQuery.first
        } catch (exception: Exception) {
            exception.printStackTrace()
            null
        }
    }

}
