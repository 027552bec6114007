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
import com.galnodor.R
import com.galnodor.data.db.AppRoomDatabase
import com.galnodor.ride.Rides
import com.galnodor.ui.main.MainActivity
import com.galnodor.ui.schedule.RideScheduleActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlarmManager
import org.robolectric.shadows.ShadowDialog
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/** Schedule a ride for later (bookRace): the booking is kept on the server and locally, its reminder set, and listed; a past date is refused. */
@RunWith(RobolectricTestRunner::class)
class ScheduleRideTest {

    @Before
    fun signedIn() {
        RequestRideTest.signedInAtSe()
        ShadowAlarmManager.setCanScheduleExactAlarms(true)
    }

    private fun latestDialog() = (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing }

    @Test
    fun bookingIsStoredRemindedAndListed() {
        val screen = RequestRideTest.open()
        screen.findViewById<View>(R.id.cancelRideButton)!!.performClick()
        val button = screen.findViewById<View>(R.id.requestContainer)!!
        button.performClick()
        button.performClick()
        assertTrue(AppDriver.waitUntil { latestDialog()?.let { shadowOf(it).title } == screen.getString(R.string.confirmation) })
        val bookings = Rides.http("GET", "http://127.0.0.1:1337/parse/classes/CorridaAgendada?order=-createdAt&limit=1&where=" + java.net.URLEncoder.encode("{\"destinyText\":\"MASP\"}", "UTF-8"), null, true).getJSONArray("results")
        val id = bookings.getJSONObject(0).getString("objectId")
        assertEquals("booked", bookings.getJSONObject(0).getString("state"))
        assertNotNull(AppRoomDatabase.getInstance(screen).scheduledRideDao.findById(id))
        assertNotNull(shadowOf(screen.getSystemService(Context.ALARM_SERVICE) as AlarmManager).peekNextScheduledAlarm())
        latestDialog()!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertEquals(MainActivity::class.java, AppDriver.follow()?.javaClass)
        // Listed under booked rides once the drivers' side has taken it (a few seconds later).
        assertTrue(AppDriver.waitUntil { Rides.get("CorridaAgendada", id).has("taxista") })
        val list = AppDriver.start(Intent(screen, RideScheduleActivity::class.java)) as RideScheduleActivity
        list.findViewById<ViewPager2>(R.id.pager_schedule)!!.currentItem = 1
        val time = SimpleDateFormat("HH:mm", Locale.getDefault()).format(bookings.getJSONObject(0).getLong("whenToCallRaceMs"))
        var rides: RecyclerView? = null
        assertTrue(AppDriver.waitUntil { rides = list.findViewById(R.id.rvBookedRides); (rides?.adapter?.itemCount ?: 0) > 0 })
        // Only a few cards fit the page: each is brought into view in turn.
        assertTrue((0 until rides!!.adapter!!.itemCount).any { i -> rides!!.scrollToPosition(i)
            AppDriver.waitUntil(1000) { AppDriver.visibleTexts(rides!!).let { t -> t.contains("MASP") && t.any { it.endsWith(time) } } } })
        // Not left for the drivers' side to start an hour later.
        Rides.http("POST", "http://127.0.0.1:1337/parse/functions/cancelBookedRace", "{\"bookedRaceId\":\"$id\",\"clientId\":\"cliTeste01\"}", true)
    }

    @Test
    fun aPastDateIsRefused() {
        val screen = RequestRideTest.open()
        screen.findViewById<View>(R.id.cancelRideButton)!!.performClick()
        screen.findViewById<View>(R.id.availableDateText)!!.performClick()
        val yesterday = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, -1) }
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        picker.updateDate(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH))
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertTrue(AppDriver.waitUntil { latestDialog()?.let { shadowOf(it).message } == screen.getString(R.string.scheduled_time_not_allowed) })
    }
}
