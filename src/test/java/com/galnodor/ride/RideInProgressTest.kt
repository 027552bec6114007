/*
 * Checks that the ride screen TrafficCorrida follows the ride while the drivers' side of the
 * server moves it, through RabbitMQ messages handled by ForegroundService. Rides.open starts the
 * screen, then builds the service from the intent the screen started and waits until MessageClient
 * has subscribed to the ride's routing key; only after that will a message the server publishes
 * reach the app. The tests then move the ride through the server's stub endpoints or publish on
 * the broker directly. Rides provides the shared setup: signing in, raw HTTP calls to Parse,
 * seeding rides with their chat log, and reading rows back.
 */
package com.galnodor.ride

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.View
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.galnodor.ui.main.MainActivity
import com.rabbitmq.client.ConnectionFactory
import org.robolectric.shadows.ShadowDialog
import com.galnodor.AppDriver
import com.galnodor.MobAppsApplication
import com.galnodor.R
import com.galnodor.data.RideStatus
import com.galnodor.services.ForegroundService
import com.galnodor.services.realtime.MessageClient
import com.galnodor.ui.ride.rating.RatingActivity
import com.galnodor.ui.ride.rideinprogress.TrafficCorrida
import com.parse.ParseUser
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.HttpURLConnection
import java.net.URL

/** The ride screen follows the ride as the drivers' side moves it, through RabbitMQ and the foreground service. */
@RunWith(RobolectricTestRunner::class)
class RideInProgressTest {

    @Before
    fun signedIn() = Rides.signedIn()

    @Test
    fun brokerStatusesMoveTheRideScreenToRating() {
        val rideId = Rides.create(RideStatus.statusAccepted)
        val screen = Rides.open(rideId)
        val app = screen.application as MobAppsApplication
        // Each advance moves the ride one status forward on the server; after the first, the
        // stored ride status must become boarding.
        advance(rideId)
        assertTrue(AppDriver.waitUntil { app.sessionManager.storedRideValue == RideStatus.STATUS_BOARDING })
        advance(rideId)
        val status = screen.findViewById<View>(R.id.statusLayout)!!
        // After the second advance the status panel is hidden.
        assertTrue(AppDriver.waitUntil { !status.isShown })
        // The third advance finishes the ride, and the screen opens the rating for it.
        advance(rideId)
        val rating = AppDriver.follow()
        assertEquals(RatingActivity::class.java, rating?.javaClass)
        assertEquals(rideId, rating!!.intent.getStringExtra("idCorrida"))
        // A Parse where clause that matches RideTrack rows whose corrida pointer is this ride,
        // URL-encoded for the query string.
        val where = java.net.URLEncoder.encode("{\"corrida\":{\"__type\":\"Pointer\",\"className\":\"Corrida\",\"objectId\":\"$rideId\"}}", "UTF-8")
        var track: org.json.JSONArray? = null
        // Polls until the first matching row has a trackClient array; its first entry must be a
        // driverPosition point.
        assertTrue(AppDriver.waitUntil { track = Rides.http("GET", "http://127.0.0.1:1337/parse/classes/RideTrack?where=$where", null, true).getJSONArray("results").optJSONObject(0)?.getJSONArray("trackClient"); track != null })
        assertEquals("driverPosition", track!!.getJSONObject(0).getString("type"))
    }

    @Test
    fun driverCancelTakesThePassengerHome() {
        val rideId = Rides.create(RideStatus.statusAccepted)
        val screen = Rides.open(rideId)
        advance(rideId)
        // The ride is advanced first, so the driver cancels a ride already in progress.
        Rides.http("POST", "http://127.0.0.1:1337/stub/rides/$rideId/driver-cancel", "{}")
        var dialog: android.app.AlertDialog? = null
        assertTrue(AppDriver.waitUntil { dialog = ShadowDialog.getLatestDialog() as? android.app.AlertDialog
            dialog?.isShowing == true && shadowOf(dialog).title == screen.getString(R.string.corrida_cancelada_title) })
        // The neutral button of the cancellation dialog takes the passenger back to MainActivity.
        dialog!!.getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
        assertEquals(MainActivity::class.java, AppDriver.follow()?.javaClass)
    }

    /** The broker's wire form {"nameValuePairs":{...}}: a location for this ride reaches the screen as doubles; another ride's is dropped. */
    @Test
    fun brokerLocationMessagesAreParsedPerRide() {
        val rideId = Rides.create(RideStatus.statusAccepted)
        val screen = Rides.open(rideId)
        val got = ArrayList<Intent>()
        // The receiver is registered on the same LocalBroadcastManager the service broadcasts
        // driver locations on.
        LocalBroadcastManager.getInstance(screen).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(c: Context, i: Intent) { got.add(i) }
        }, IntentFilter(ForegroundService.ACTION_DRIVER_LOCATION_UPDATE))
        val f = ConnectionFactory().apply { host = "127.0.0.1"; username = "galnodor"; password = "galnodor" }
        f.newConnection().use { c -> c.createChannel().use { ch ->
            ch.basicPublish("amq.topic", "otherRiderideco", null, "{\"nameValuePairs\":{\"type\":\"location\",\"lat\":-1.5,\"lng\":-2.5,\"rotation\":3}}".toByteArray())
            ch.basicPublish("amq.topic", "${rideId}rideco", null, "{\"nameValuePairs\":{\"type\":\"location\",\"lat\":-23.56,\"lng\":-46.64,\"rotation\":90}}".toByteArray())
        } }
        assertTrue(AppDriver.waitUntil { got.isNotEmpty() })
        // After the first broadcast, a 500 ms wait whose predicate is never true gives a wrong
        // second broadcast time to arrive and be counted.
        AppDriver.waitUntil(500) { false }
        assertEquals(1, got.size)
        assertEquals(-23.56, got[0].getDoubleExtra("lat", 0.0), 1e-9)
        assertEquals(-46.64, got[0].getDoubleExtra("lng", 0.0), 1e-9)
        // The rotation is an integer in the JSON and must arrive as the double 90.0.
        assertEquals(90.0, got[0].getDoubleExtra("rotation", 0.0), 1e-9)
    }

    @Test
    fun callingTheDriverOpensTheDialer() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE)
        val screen = Rides.open(Rides.create(RideStatus.statusAccepted))
        val call = screen.findViewById<View>(R.id.callCard2)!!
        // A longer wait than the default is allowed for the call card to show.
        assertTrue(AppDriver.waitUntil(40_000) { call.isShown })
        call.performClick()
        val app = shadowOf(RuntimeEnvironment.getApplication())
        var dial: Intent? = null
        // As in startedIntent, the last non-null intent is kept because nextStartedActivity
        // removes what it returns.
        assertTrue(AppDriver.waitUntil { dial = app.nextStartedActivity ?: dial; dial?.data?.scheme == "tel" })
    }

    /**
     * The server moves the ride one status forward only when this endpoint is called.
     */
    private fun advance(rideId: String) = Rides.http("POST", "http://127.0.0.1:1337/stub/rides/$rideId/advance", "{}")
}

/** Rides of the test passenger on the stand-in server, and the ride screen opened as ConfirmActivity opens it. */
object Rides {
    private const val PARSE = "http://127.0.0.1:1337/parse/"

    /** The test passenger signed in, with the permissions the ride screens ask for. */
    fun signedIn(vararg more: String) {
        // Logging out first makes every test start as the same passenger, whatever the previous
        // test left signed in.
        ParseUser.logOut()
        ParseUser.logIn("11999990000", "galnodor123")
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, *more
        )
    }

    /**
     * Sends one JSON request to Parse; master adds the master key header, so it also reaches rows
     * that ACLs would hide from the app's user. A status of 400 or more is read from errorStream
     * and raised by check as an IllegalStateException that carries the server's text; a response
     * body that is not a JSON object makes the JSONObject constructor throw.
     */
    fun http(method: String, url: String, body: String?, master: Boolean = false): JSONObject {
        val c = URL(url).openConnection() as HttpURLConnection
        c.requestMethod = method
        c.setRequestProperty("X-Parse-Application-Id", "galnodor")
        if (master) c.setRequestProperty("X-Parse-Master-Key", "galnodor-master")
        c.setRequestProperty("Content-Type", "application/json")
        // The body is written only when given, because a GET must not set doOutput.
        if (body != null) { c.doOutput = true; c.outputStream.use { it.write(body.toByteArray()) } }
        val text = (if (c.responseCode < 400) c.inputStream else c.errorStream).bufferedReader().readText()
        check(c.responseCode < 400) { "$method $url: $text" }
        return JSONObject(text)
    }

    private fun ptr(cls: String, id: String) = JSONObject().put("__type", "Pointer").put("className", cls).put("objectId", id)

    /** A ride saved with the master key, so the drivers' side moves it only when told (/stub/rides/<id>/advance). */
    fun create(status: String, driver: String? = "drvCarro01", payment: String = "KKmNHsKvow", client: String = "cliTeste01"): String {
        val ride = JSONObject()
            .put("cliente", ptr("Cliente", client)).put("servico", ptr("Servicos", "svcCarro01"))
            .put("metodo_pagamento", ptr("MetodosPagamento", payment)).put("plataforma", ptr("Central", "YxYfNco9MF"))
            .put("origem", "Praça da Sé").put("destino", "Av. Paulista, 1000").put("preco_estimado", "20.00")
            .put("origemGeoPoint", JSONObject().put("__type", "GeoPoint").put("latitude", -23.5505).put("longitude", -46.6333))
            .put("destino_coordenadas", org.json.JSONArray().put(org.json.JSONArray().put(-23.5614).put(-46.6559)))
            .put("status", ptr("StatusCorrida", status)).put("otherInfos", JSONObject().put("externalId", "ext123"))
        // With driver set to null the ride has no driver, and no chat log is created for it.
        if (driver != null) ride.put("taxista", ptr("Taxista", driver))
        val id = http("POST", PARSE + "classes/Corrida", ride.toString(), true).getString("objectId")
        if (driver != null) {
            // The chat log is created after the ride because it points back to the ride's id, and
            // its ACL gives public read and write.
            val chat = JSONObject().put("chat", org.json.JSONArray()).put("corrida", ptr("Corrida", id))
                .put("ACL", JSONObject().put("*", JSONObject().put("read", true).put("write", true)))
            val chatId = http("POST", PARSE + "classes/LogChatCorrida", chat.toString(), true).getString("objectId")
            // The ride then gets its chat pointer, which tests read to find the chat id.
            http("PUT", PARSE + "classes/Corrida/$id", JSONObject().put("chat", ptr("LogChatCorrida", chatId)).toString(), true)
        }
        return id
    }

    /**
     * Reads one row by class and id with the master key.
     */
    fun get(cls: String, id: String): JSONObject = http("GET", PARSE + "classes/$cls/$id", null, true)

    /** Signs the app in, lands on home, then opens the ride screen and the foreground service it starts. */
    fun open(rideId: String): TrafficCorrida {
        AppDriver.launch()
        val app = RuntimeEnvironment.getApplication()
        // The ride id is passed under idCorrida, with finishRace set to false.
        val screen = AppDriver.start(Intent(app, TrafficCorrida::class.java).putExtra("idCorrida", rideId).putExtra("finishRace", false)) as TrafficCorrida
        var service: Intent? = null
        // Robolectric does not run started services by itself, so the intent the screen started is
        // taken from the queue, and the service is built with it and given onStartCommand with
        // flags 0 and start id 1.
        assertTrue(AppDriver.waitUntil { service = shadowOf(app).nextStartedService; service != null })
        Robolectric.buildService(ForegroundService::class.java, service).create().startCommand(0, 1)
        // The screen is returned only once the ride's routing key is subscribed, so messages the
        // tests publish afterwards are not lost.
        assertTrue(AppDriver.waitUntil { MessageClient.getInstance().isSubscribed("${rideId}rideco") })
        return screen
    }
}
