package com.galnodor.models

import android.util.Log
import androidx.annotation.StringRes
import com.galnodor.R
import com.parse.ParseClassName
import com.parse.ParseCloud
import com.parse.ParseObject
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * A model for push notifications stored in the database
 *
 * @property message A message for a notification
 * @property coupon A coupon for a notification
 * @property imageUrl A notification image
 * @property title A notification title
 */
@ParseClassName("LogPushNotifications")
class PushNotification() : ParseObject() {

    /**
     * Constructor
     *
     * @property message The message body
     */
    constructor(
        title: String,
        message: String,
        coupon: String? = null,
        imageUrl: String? = null,
        link: String? = null
    ) : this() {
        // Null optional fields are stored as "", because the setters below assert non-null with
        // !!.
        setTitle(title)
        setMessage(message)
        setCoupon(coupon ?: "")
        setImageUrl(imageUrl ?: "")
        setLink(link ?: "")
    }

    /**
     * @return Get the image url
     */
    private fun getImageUrl(): String? {
        return getString("imageUrl")
    }

    /**
     * Get the message body
     */
    fun getMessage(): String {
        // The message is stored under the key "mensagem", and the same key is used by setMessage.
        return getString("mensagem") ?: ""
    }

    /**
     * @return Get the coupon
     */
    fun getCoupon(): String? {
        return getString("coupon")
    }

    fun getLink(): String? {
        return getString("link")
    }

    private fun getAgeMillis(): Long {
        val date = Calendar.getInstance()
        date.time = createdAt ?: Date()

        // Age in milliseconds from createdAt; an object with no createdAt yet is treated as
        // created now, so its age is about zero.
        return Calendar.getInstance().timeInMillis - date.timeInMillis
    }

    /**
     * @return Get the elapsed time for the notification since it's creation date in respect to the
     * current Date
     */
    fun getElapsedTime(): Long {
        // Returns only the largest non-zero unit, matching getTimeAgoResId. For example, 90000000
        // ms is 1 day 1 hour, so this returns 1 and the days string is chosen.
        val millis = this.getAgeMillis()
        val days = TimeUnit.MILLISECONDS.toDays(millis)
        // The remainders drop the larger units. 2 days 3 hours gives hours 3, but days wins
        // anyway.
        val hours = TimeUnit.MILLISECONDS.toHours(millis) % 24
        val minutes = (TimeUnit.MILLISECONDS.toMinutes(millis) % 60)
        val seconds = (TimeUnit.MILLISECONDS.toSeconds(millis) % 60)

        return when {
            days > 0 -> {
                days
            }
            hours > 0 -> {
                hours
            }
            minutes > 0 -> {
                minutes
            }
            else -> {
                seconds
            }
        }
    }

    /**
     * @return get the time ago text
     */
    @StringRes
    fun getTimeAgoResId(): Int {

        val millis = this.getAgeMillis()

        // The thresholds match the unit picked in getElapsedTime, so the number and its label
        // always agree.
        return when {
            millis >= TimeUnit.DAYS.toMillis(1) -> {
                R.string.push_notification_time_ago_days
            }
            millis >= TimeUnit.HOURS.toMillis(1) -> {
                R.string.push_notification_time_ago_hour
            }
            millis >= TimeUnit.MINUTES.toMillis(1) -> {
                R.string.push_notification_time_ago_minutes
            }
            else -> {
                R.string.push_notification_time_ago_seconds
            }
        }
    }

    /**
     * @return Get the notification image
     */
    fun getImage(): String? {

        // An explicit imageUrl wins over the stored "image" file. The constructor stores "" when
        // no url is given, which is non-null and so is returned here instead of the file url.
        if (getImageUrl() != null) {
            return getImageUrl()
        }

        if (has("image")) {
            return getParseFile("image")?.url
        }

        return null
    }

    /**
     * @return Get the notification title
     */
    fun getTitle(): String {
        return getString("title") ?: ""
    }

    /**
     * Set a Notification message
     */
    fun setMessage(value: String) {
        put("mensagem", value)
    }

    /**
     * Set a Notification Title
     */
    fun setTitle(value: String) {
        put("title", value)
    }

    /**
     * Set a Notification Url Image
     */
    private fun setImageUrl(s: String?) {
        // Throws on null. The constructor never passes null, but direct callers must.
        put("imageUrl", s!!)
    }

    /**
     * Set a Notification Coupon
     */
    fun setCoupon(s: String?) {
        put("coupon", s!!)
    }

    /**
     * Set a notification link
     */
    fun setLink(s: String?) {
        put("link", s!!)
    }

    /**
     * Companion Object for the {@PushNotification} class
     */
    companion object {

        private const val TAG: String = "Notifications"

        /**
         * Get a list of push notification
         *
         * @param skip The number of notifications to skip
         */
        fun getNotifications(
            skip: Int,
            cityId: String?,
            userId: String?
        ): List<PushNotification> {
            Log.d(TAG, "getListNotifications: ")
            // Fetches a page of 10. The caller pages by raising skip in steps of 10.
            return ParseCloud.callFunction(
                "listNotifications", hashMapOf(
                    "currentApp" to "passageiro",
                    "cityId" to cityId,
                    "userId" to userId,
                    "limit" to 10,
                    "skip" to skip
                )
            )
        }
    }
}
