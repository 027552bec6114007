/*
 * Covers booking a ride for later from the confirm screen and handling the booking afterwards.
 * Tests switch to booking with cancelRideButton on the screen RequestRideTest.open returns. They
 * then check the server's CorridaAgendada row, its Room copy and the AlarmManager reminder, and
 * cancelFromList checks that all three go away. Bookings can also be made through the bookRace
 * cloud function. listedCard finds a booking's card in either tab, and for the booked tab it first
 * waits for the drivers' side to take the booking.
 */
package com.galnodor.request

import android.app.AlarmManager
import android.app.AlertDialog
import android.app.DatePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.galnodor.AppDriver
import com.galnodor.MobAppsApplication
import com.galnodor.R
import com.galnodor.core.RideReminderScheduler
import com.galnodor.data.Ride
import com.galnodor.data.toEntity
import com.galnodor.data.db.AppRoomDatabase
import com.galnodor.ride.Rides
import com.galnodor.ui.main.MainActivity
import com.galnodor.ui.ride.rideinprogress.TrafficCorrida
import com.galnodor.ui.schedule.RideScheduleActivity
import com.parse.ParseCloud
import com.parse.ParseObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlarmManager
import org.robolectric.shadows.ShadowDialog
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/** Schedule a ride for later (bookRace): the booking is kept on the server and locally, its reminder set, listed and cancelled from either list; a booking started by the driver opens the ride; a past date is refused. */
@RunWith(RobolectricTestRunner::class)
class ScheduleRideTest {

    @Before
    fun signedIn() {
        RequestRideTest.signedInAtSe()
        // Lets the app schedule exact alarms, which the reminder checks in these tests look for.
        ShadowAlarmManager.setCanScheduleExactAlarms(true)
    }

    /**
     * The latest dialog, but only if it is an AlertDialog still showing; otherwise null, so polls
     * never match a closed dialog.
     */
    private fun latestDialog() = (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing }

    @Test
    fun bookingIsStoredRemindedAndListed() {
        val screen = RequestRideTest.open()
        // In these tests this button puts the confirm screen into booking for later, so the two
        // request taps book instead of starting a search.
        screen.findViewById<View>(R.id.cancelRideButton)!!.performClick()
        val button = screen.findViewById<View>(R.id.requestContainer)!!
        button.performClick()
        button.performClick()
        // Booking ends with a confirmation dialog, which stays open while the stored state is
        // checked.
        assertTrue(AppDriver.waitUntil { latestDialog()?.let { shadowOf(it).title } == screen.getString(R.string.confirmation) })
        // The newest CorridaAgendada whose destinyText is MASP is taken as this booking; the where
        // clause is JSON, URL-encoded.
        val bookings = Rides.http("GET", "http://127.0.0.1:1337/parse/classes/CorridaAgendada?order=-createdAt&limit=1&where=" + java.net.URLEncoder.encode("{\"destinyText\":\"MASP\"}", "UTF-8"), null, true).getJSONArray("results")
        val id = bookings.getJSONObject(0).getString("objectId")
        assertEquals("booked", bookings.getJSONObject(0).getString("state"))
        assertNotNull(AppRoomDatabase.getInstance(screen).scheduledRideDao.findById(id))
        // A reminder alarm must have been scheduled for the booking.
        assertNotNull(shadowOf(screen.getSystemService(Context.ALARM_SERVICE) as AlarmManager).peekNextScheduledAlarm())
        latestDialog()!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Confirming the dialog leads back to the main screen.
        assertEquals(MainActivity::class.java, AppDriver.follow()?.javaClass)
        // Then cancelled from the booked rides' list.
        cancelFromList(id, "MASP", 1)
    }

    @Test
    fun aBookingPaidByCardIsBookedNotRequestedNow() {
        val session = (RuntimeEnvironment.getApplication() as MobAppsApplication).sessionManager
        // The current method is kept so the finally block can put it back and clear the card for
        // the tests that follow.
        val method = session.paymentMethodActive
        try {
            // Both are set after the app's start, like the coupon in RequestExtrasTest, so the
            // start cannot forget them.
            val screen = RequestRideTest.open { session.paymentMethodActive = "VD5cfPDBvE"; session.setCreditCard("card_0001") }
            screen.findViewById<View>(R.id.cancelRideButton)!!.performClick()
            val button = screen.findViewById<View>(R.id.requestContainer)!!
            button.performClick()
            button.performClick()
            assertTrue(AppDriver.waitUntil { latestDialog()?.let { shadowOf(it).title } == screen.getString(R.string.confirmation) })
            // Even when paid by card, a booking sets no search flag: nothing is requested now.
            assertTrue(!session.isSettingFlag())
        } finally {
            session.paymentMethodActive = method
            session.setCreditCard(null)
        }
    }

    /** The booking's card in the schedule's tab 0 (available) or 1 (booked: once the drivers' side has taken it, a few seconds later). */
    private fun listedCard(id: String, destination: String, tab: Int): View {
        // On the booked tab the card appears only once the server row has a taxista, so that is
        // waited for first.
        if (tab == 1) assertTrue(AppDriver.waitUntil { Rides.get("CorridaAgendada", id).has("taxista") })
        // The card shows the call time as HH:mm in the device's locale; for example, a
        // whenToCallRaceMs at 14:05 local time is matched as a text ending in 14:05.
        val time = SimpleDateFormat("HH:mm", Locale.getDefault()).format(Rides.get("CorridaAgendada", id).getLong("whenToCallRaceMs"))
        // A fresh schedule screen is started on every call and then moved to the requested tab.
        val list = AppDriver.start(Intent(RuntimeEnvironment.getApplication(), RideScheduleActivity::class.java)) as RideScheduleActivity
        list.findViewById<ViewPager2>(R.id.pager_schedule)!!.currentItem = tab
        var rides: RecyclerView? = null
        // Tab 1 reads the booked list and tab 0 the available list; the wait lasts until the list
        // has items.
        assertTrue(AppDriver.waitUntil { rides = list.findViewById(if (tab == 1) R.id.rvBookedRides else R.id.rvScheduleRides); (rides?.adapter?.itemCount ?: 0) > 0 })
        // Only a few cards fit the page: each is brought into view in turn.
        var card: View? = null
        // Each position is scrolled to and given up to 1000 ms to bind. The first card showing
        // both the destination and the time is kept in card, and any() stops there.
        assertTrue((0 until rides!!.adapter!!.itemCount).any { i -> rides!!.scrollToPosition(i)
            AppDriver.waitUntil(1000) { card = rides!!.findViewHolderForAdapterPosition(i)?.itemView
                ?.takeIf { AppDriver.visibleTexts(it).let { t -> t.contains(destination) && t.any { it.endsWith(time) } } }; card != null } })
        return card!!
    }

    /** Cancelled from the list, confirmed: on the server, in Room and its reminder. */
    private fun cancelFromList(id: String, destination: String, tab: Int) {
        // The decline button opens a confirmation dialog, and its yes button cancels the booking.
        listedCard(id, destination, tab).findViewById<View>(R.id.declineButton)!!.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.button_replace_card_yes)!!.performClick()
        val app = RuntimeEnvironment.getApplication()
        // Removal from Room is polled first; the server state and the alarm are then checked once.
        assertTrue(AppDriver.waitUntil { AppRoomDatabase.getInstance(app).scheduledRideDao.findById(id) == null })
        assertEquals("canceled", Rides.get("CorridaAgendada", id).getString("state"))
        assertNull(shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager).peekNextScheduledAlarm())
    }

    /** A booking made through the cloud function, 2 h ahead, for [destination]. */
    private fun book(destination: String, origin: List<Double>): String = (ParseCloud.callFunction<Map<String, Any>>("bookRace", mapOf(
        "clientId" to "cliTeste01", "serviceId" to "svcCarro01", "whenToCallRaceMs" to System.currentTimeMillis() + 2 * 3600_000L,
        "originText" to "Origem", "originCoordinates" to origin, "destinyText" to destination, "destinyCoordinates" to listOf(-23.5874, -46.6576),
        "estimatedPrice" to 25.0))["bookedRace"] as ParseObject).objectId

    @Test
    fun anUntakenBookingIsCancelledFromTheAvailableList() {
        val app = AppDriver.launch().application
        // No driver near its origin: it stays available. Kept and reminded on the device as the booking screen does.
        val id = book("Parque Ibirapuera", listOf(10.0, -46.63))
        // The local Ride is built with the server's call time, so its date and time texts match
        // what the list shows.
        val ride = Ride(id, Date(Rides.get("CorridaAgendada", id).getLong("whenToCallRaceMs")), "Origem", "Parque Ibirapuera", 25.0)
        AppRoomDatabase.getInstance(app).scheduledRideDao.insert(ride.toEntity())
        // Reminders are scheduled from the ride's date and time texts, as the booking screen does.
        RideReminderScheduler(app).scheduleReminders(ride.getDateText(), ride.getTimeText(), ride.reminders)
        // Not taken by any driver, the booking is listed on the available tab 0.
        cancelFromList(id, "Parque Ibirapuera", 0)
    }

    @Test
    fun aBookingThatBecameARideOpensTheRideScreen() {
        AppDriver.launch()
        // With its origin at Sé the booking gets taken, so it is looked up on the booked tab.
        val id = book("Parque Ibirapuera", listOf(-23.5505, -46.6333))
        val card = listedCard(id, "Parque Ibirapuera", 1)
        // Started by the drivers' side while the list is open.
        val ride = Rides.http("POST", "http://127.0.0.1:1337/stub/bookings/$id/start", null).getString("rideId")
        // Accept on the card opens the ride the booking became, with the id returned when it was
        // started.
        card.findViewById<View>(R.id.acceptButton)!!.performClick()
        val screen = AppDriver.follow()
        assertEquals(TrafficCorrida::class.java, screen?.javaClass)
        assertEquals(ride, screen!!.intent.getStringExtra("idCorrida"))
    }

    @Test
    fun aPastDateIsRefused() {
        val screen = RequestRideTest.open()
        screen.findViewById<View>(R.id.cancelRideButton)!!.performClick()
        screen.findViewById<View>(R.id.availableDateText)!!.performClick()
        // Yesterday by the current calendar is always in the past; its month is zero-based, as
        // DatePickerDialog.updateDate expects.
        val yesterday = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, -1) }
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        picker.updateDate(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH))
        // Confirming the picker with that date must bring up the scheduled-time-not-allowed
        // message.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertTrue(AppDriver.waitUntil { latestDialog()?.let { shadowOf(it).message } == screen.getString(R.string.scheduled_time_not_allowed) })
    }
}
