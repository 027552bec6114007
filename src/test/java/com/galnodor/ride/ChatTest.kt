package com.galnodor.ride

import android.Manifest
import android.view.View
import android.widget.EditText
import com.galnodor.AppDriver
import com.galnodor.R
import com.galnodor.data.RideStatus
import com.galnodor.ui.chat.ChatActivity
import com.parse.ParseUser
import com.rabbitmq.client.ConnectionFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Chat with the driver from the ride screen: the message is saved and published, and the drivers' side answers. */
@RunWith(RobolectricTestRunner::class)
class ChatTest {

    @Before
    fun signedIn() = Rides.signedIn()

    @Test
    fun sentMessageIsSavedAndPublishedAndTheDriversAnswerAppears() {
        val rideId = Rides.create(RideStatus.statusAccepted)
        val chatId = Rides.get("Corrida", rideId).getJSONObject("chat").getString("objectId")
        val screen = Rides.open(rideId)
        val card = screen.findViewById<View>(R.id.chatCard2)!!
        assertTrue(AppDriver.waitUntil { card.isShown })
        card.performClick()
        val chat = AppDriver.follow() as ChatActivity
        val f = ConnectionFactory().apply { host = "127.0.0.1"; username = "galnodor"; password = "galnodor" }
        f.newConnection().use { c -> c.createChannel().use { ch ->
            val queue = ch.queueDeclare().queue
            ch.queueBind(queue, "amq.topic", "${chatId}bipeDriver")
            chat.findViewById<EditText>(R.id.editMessageView)!!.setText("Estou na esquina")
            chat.findViewById<View>(R.id.sendMessageBtn)!!.performClick()
            assertTrue(AppDriver.waitUntil { ch.basicGet(queue, true)?.body?.let { String(it).contains("Estou na esquina") } == true })
        } }
        val saved = Rides.get("LogChatCorrida", chatId).getJSONArray("chat").getJSONObject(0)
        assertEquals("Estou na esquina", saved.getString("mensagem"))
        assertTrue(AppDriver.waitUntil { AppDriver.visibleTexts(chat.window.decorView).any { it.startsWith("Recebi: \"Estou na esquina\"") } })
    }
}
