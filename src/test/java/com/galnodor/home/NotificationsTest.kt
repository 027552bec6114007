/*
 * Opens the notifications inbox for the seed passenger, waits for the server's notifications to
 * fill the list, taps the first card and checks that the opened screen shows the expected text. A
 * forced measure and layout makes the first row's view holder exist before it is tapped.
 */
package com.galnodor.home

import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import com.galnodor.AppDriver
import com.galnodor.R
import com.galnodor.ui.notification.NotificationActivity
import com.galnodor.ui.notification.NotificationsActivity
import com.parse.ParseUser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Notifications inbox: the passenger's notifications list, and one opens with its message. */
@RunWith(RobolectricTestRunner::class)
class NotificationsTest {

    @Test
    fun inboxListsAndOpensNotification() {
        // Signs out before logging in, so the seed passenger is the current user.
        ParseUser.logOut()
        ParseUser.logIn("11999990000", "galnodor123")
        // The inbox is started directly, not through home.
        val inbox = AppDriver.start(Intent(RuntimeEnvironment.getApplication(), NotificationsActivity::class.java))
        val list = inbox.findViewById<RecyclerView>(R.id.notifications_list)!!
        // Waits until the adapter has at least one item.
        assertTrue(AppDriver.waitUntil { (list.adapter?.itemCount ?: 0) > 0 })
        // Gives the list a size so position 0 has a view holder to click.
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<android.view.View>(R.id.notification_card)!!.performClick()
        // follow returns the activity the tap started.
        val one = AppDriver.follow()!!
        assertEquals(NotificationActivity::class.java, one.javaClass)
        // Either of two texts is accepted, and the list of visible texts becomes the failure
        // message.
        assertTrue(AppDriver.visibleTexts(one.window.decorView).toString(),
            AppDriver.visibleTexts(one.window.decorView).any { "Sao Paulo" in it || "BEMVINDO10" in it })
    }
}
