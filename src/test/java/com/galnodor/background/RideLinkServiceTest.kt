/*
 * Runs ForegroundService against the message broker configured in BuildConfig, and plays the
 * driver's side over a separate AMQP connection. The ride id and its ACCEPTED status are stored
 * first. The service is then started, and the test waits for MessageClient to subscribe to the
 * ride's topic. Messages published on that topic must come out as local broadcasts. A cancel sent
 * to the service by local broadcast must come back on the status topic. The connection and the
 * service are closed in finally.
 */
package com.galnodor.background

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.galnodor.AppDriver
import com.galnodor.BuildConfig
import com.galnodor.MobAppsApplication
import com.galnodor.data.RideStatus
import com.galnodor.services.ForegroundService
import com.galnodor.services.realtime.MessageClient
import com.galnodor.utils.ParseKeys
import com.parse.ParseUser
import com.rabbitmq.client.AMQP
import com.rabbitmq.client.ConnectionFactory
import com.rabbitmq.client.DefaultConsumer
import com.rabbitmq.client.Envelope
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.CopyOnWriteArrayList

/** ForegroundService started with a ride: broker messages become the ride screen's broadcasts; a cancel is published. */
@RunWith(RobolectricTestRunner::class)
class RideLinkServiceTest {

    @Test
    fun brokerMessagesBecomeRideBroadcastsAndStatusIsPublished() {
        ParseUser.logIn("11999990000", "galnodor123")
        val app = AppDriver.launch().application as MobAppsApplication
        // nanoTime % 100000 gives a suffix from 0 to 99999, keeping each run on its own topic in
        // most cases.
        val ride = "rideFgs" + System.nanoTime() % 100000
        app.sessionManager.lastRideId = ride
        app.sessionManager.storeRideValue(RideStatus.ACCEPTED)
        // A CopyOnWriteArrayList lets the test thread read while receivers append from other
        // threads.
        val heard = CopyOnWriteArrayList<Intent>()
        LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(c: Context?, i: Intent?) { heard += i!! }
        }, IntentFilter().apply { addAction(ForegroundService.ACTION_DRIVER_LOCATION_UPDATE); addAction(ParseKeys.ACTION_RIDE_STARTED) })

        val service = Robolectric.buildService(ForegroundService::class.java).create().startCommand(0, 1)
        // A topic exchange drops messages that no queue is bound for, so nothing is sent until the
        // service has subscribed.
        assertTrue(AppDriver.waitUntil(15_000) { MessageClient.getInstance().isSubscribed("${ride}rideco") })

        val broker = ConnectionFactory().apply {
            host = BuildConfig.REALTIME_HOST; port = BuildConfig.REALTIME_PORT
            username = BuildConfig.REALTIME_USER; password = BuildConfig.REALTIME_PASSWORD
        }.newConnection()
        try {
            val ch = broker.createChannel()
            val sent = CopyOnWriteArrayList<String>()
            // queueDeclare() with no arguments makes a server-named, exclusive, auto-delete queue
            // that lives only as long as this connection.
            val q = ch.queueDeclare().queue
            // The binding collects what the service publishes under status-<ride>rideco.
            ch.queueBind(q, "amq.topic", "status-${ride}rideco")
            ch.basicConsume(q, true, object : DefaultConsumer(ch) {
                override fun handleDelivery(t: String?, e: Envelope?, p: AMQP.BasicProperties?, body: ByteArray) { sent += String(body) }
            })
            // Each message is wrapped in nameValuePairs and published on the ride's key in
            // amq.topic.
            fun send(json: String) = ch.basicPublish("amq.topic", "${ride}rideco", null, """{"nameValuePairs":$json}""".toByteArray())

            send("""{"type":"location","lat":-23.55,"lng":-46.63,"rotation":120.5}""")
            assertTrue(AppDriver.waitUntil(10_000) { heard.isNotEmpty() })
            // The first broadcast must be the location update, carrying lat and rotation as
            // doubles.
            heard[0].let {
                assertEquals(ForegroundService.ACTION_DRIVER_LOCATION_UPDATE, it.action)
                assertEquals(-23.55, it.getDoubleExtra("lat", 0.0), 1e-9)
                assertEquals(120.5, it.getDoubleExtra("rotation", 0.0), 1e-9)
            }
            send("""{"type":"status","status":"${RideStatus.STARTED}","rideId":"$ride"}""")
            assertTrue(AppDriver.waitUntil(10_000) { heard.any { it.action == ParseKeys.ACTION_RIDE_STARTED } })
            // The status message must also update the stored ride status.
            assertEquals(RideStatus.STARTED, app.sessionManager.storedRideValue)

            // The service is asked for the cancel by local broadcast, and must publish it on the
            // status topic.
            LocalBroadcastManager.getInstance(app).sendBroadcast(Intent(ForegroundService.ACTION_SEND_STATUS_RIDE)
                .putExtra("rideId", ride).putExtra("status", RideStatus.statusCanceledByClient))
            assertTrue(AppDriver.waitUntil(10_000) { sent.isNotEmpty() })
            // The raw message serves as the failure text.
            assertTrue(sent[0], sent[0].contains(RideStatus.statusCanceledByClient))
        } finally {
            // Closing the connection and destroying the service keeps them from reaching later
            // tests.
            broker.close()
            service.destroy()
        }
    }
}
