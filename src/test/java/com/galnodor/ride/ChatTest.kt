/*
 * Exercises the chat of an accepted ride under Robolectric, against the local Parse server and the
 * RabbitMQ broker. Each test creates a ride with Rides.create, reads the chat id from the ride's
 * chat pointer, and reaches ChatActivity through openChat, which goes by way of the ride screen's
 * chat card and waits for the history to load. Results are checked in three places: what the app
 * publishes to the amq.topic exchange, what is stored in the LogChatCorrida log, and what the
 * screen or a notification shows. Routing keys are the chat id followed by one suffix for each
 * direction.
 */
package com.galnodor.ride

import android.Manifest
import android.media.MediaRecorder
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galnodor.AppDriver
import com.galnodor.R
import com.galnodor.data.RideStatus
import com.galnodor.ui.chat.ChatActivity
import com.galnodor.utils.AudioRecorder
import com.parse.ParseUser
import com.rabbitmq.client.ConnectionFactory
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Locale

/** Chat with the driver from the ride screen: the message is saved and published, and the drivers' side answers. */
@RunWith(RobolectricTestRunner::class)
class ChatTest {

    @Before
    fun signedIn() = Rides.signedIn()

    @Test
    fun sentMessageIsSavedAndPublishedAndTheDriversAnswerAppears() {
        // Rides.create also makes an empty LogChatCorrida row and points the ride's chat field at
        // it, so the id read next always exists for a ride with a driver.
        val rideId = Rides.create(RideStatus.statusAccepted)
        val chatId = Rides.get("Corrida", rideId).getJSONObject("chat").getString("objectId")
        val chat = openChat(rideId)
        val f = ConnectionFactory().apply { host = "127.0.0.1"; username = "galnodor"; password = "galnodor" }
        // The queue is server-named and bound before the send button is clicked, because a message
        // published on the key before the binding exists is not routed to this queue.
        f.newConnection().use { c -> c.createChannel().use { ch ->
            val queue = ch.queueDeclare().queue
            ch.queueBind(queue, "amq.topic", "${chatId}bipeDriver")
            chat.findViewById<EditText>(R.id.editMessageView)!!.setText("Estou na esquina")
            chat.findViewById<View>(R.id.sendMessageBtn)!!.performClick()
            // basicGet with autoAck takes one message per poll, and waitUntil repeats until a body
            // contains the text, so other messages on the key are consumed and passed over.
            assertTrue(AppDriver.waitUntil { ch.basicGet(queue, true)?.body?.let { String(it).contains("Estou na esquina") } == true })
        } }
        // The log was created with an empty array, so entry 0 is the message just sent.
        val saved = Rides.get("LogChatCorrida", chatId).getJSONArray("chat").getJSONObject(0)
        assertEquals("Estou na esquina", saved.getString("mensagem"))
        // The reply comes from the drivers' side of the server, not from the app; startsWith
        // allows any text after the quoted message.
        assertTrue(AppDriver.waitUntil { AppDriver.visibleTexts(chat.window.decorView).any { it.startsWith("Recebi: \"Estou na esquina\"") } })
    }

    /** Robolectric's recorder writes nothing, so the test puts the recording where the app told the recorder to write. */
    @Test
    fun voiceMessageIsUploadedAndSent() {
        val rideId = Rides.create(RideStatus.statusAccepted)
        val chatId = Rides.get("Corrida", rideId).getJSONObject("chat").getString("objectId")
        val chat = openChat(rideId)
        // The permission is granted before ACTION_DOWN, the event after which the test expects
        // AudioRecorder's static recorder to exist.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val button = chat.findViewById<View>(R.id.btnSendVoiceMessage)!!
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 500f, 10f, 0))
        // The private static field is read by reflection; its shadow's outputPath is the file path
        // the app gave the recorder.
        val recorder = AudioRecorder::class.java.getDeclaredField("recorder").apply { isAccessible = true }.get(null) as MediaRecorder
        // The bytes begin with the AMR file header; the same array is compared with the downloaded
        // upload below.
        val audio = "#!AMR\n voz".toByteArray()
        File(shadowOf(recorder).outputPath).writeBytes(audio)
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 500f, 10f, 0))
        var sent: JSONObject? = null
        // sent is assigned inside the lambda, so after the wait it holds the entry that ended the
        // polling.
        assertTrue(AppDriver.waitUntil { sent = Rides.get("LogChatCorrida", chatId).getJSONArray("chat").optJSONObject(0); sent != null })
        assertTrue(sent!!.getBoolean("hasMediaFile"))
        // The file's link is downloaded and must match the written bytes exactly.
        assertTrue(audio.contentEquals(URL(sent!!.getJSONObject("fileData").getString("link")).readBytes()))
    }

    @Test
    fun driversMessageWithTheChatClosedNotifiesOpeningTheChat() {
        val rideId = Rides.create(RideStatus.statusAccepted)
        val chatId = Rides.get("Corrida", rideId).getJSONObject("chat").getString("objectId")
        val chat = openChat(rideId)
        // Pausing the chat takes it out of the foreground, so a driver's message must take the
        // notification path instead of being shown in the list.
        android.app.Instrumentation().callActivityOnPause(chat)
        val answer = JSONObject().put("type", "chat").put("chatId", chatId).put("messageId", "drvCarro01a1b2")
            .put("mensagem", "Cheguei").put("hasMediaFile", false).put("time", System.currentTimeMillis())
        ConnectionFactory().apply { host = "127.0.0.1"; username = "galnodor"; password = "galnodor" }.newConnection().use { c -> c.createChannel().use {
            // The message is wrapped in a nameValuePairs object and published on the
            // client-direction key, the opposite suffix from the one the app sends on.
            it.basicPublish("amq.topic", "${chatId}bipeClient", null, JSONObject().put("nameValuePairs", answer).toString().toByteArray())
        } }
        val nm = shadowOf(chat.getSystemService(android.app.NotificationManager::class.java))
        // Checked again on every poll, this picks the newest notification whose text is exactly
        // the driver's message.
        fun notice() = nm.allNotifications.lastOrNull { it.extras.getCharSequence(android.app.Notification.EXTRA_TEXT) == "Cheguei" }
        assertTrue(AppDriver.waitUntil { notice() != null })
        // The notification's PendingIntent must target ChatActivity, so tapping it opens the chat.
        assertEquals(ChatActivity::class.java.name, shadowOf(notice()!!.contentIntent).savedIntent.component!!.className)
    }

    /** Two messages in one minute: only the later shows the time (the time's format must start with HH:mm). */
    @Test
    fun messagesOfOneMinuteShowTheTimeOnce() {
        val rideId = Rides.create(RideStatus.statusAccepted)
        val chatId = Rides.get("Corrida", rideId).getJSONObject("chat").getString("objectId")
        // The time is rounded down to the start of its minute, e.g. 12:34:56.789 becomes
        // 12:34:00.000, so at and at + 1000 (12:34:01) always fall in one minute.
        val at = System.currentTimeMillis() / 60_000 * 60_000
        // The first entry carries passageiro, as the passenger's messages do; the second carries a
        // messageId, as the driver's do.
        val log = JSONArray().put(JSONObject().put("mensagem", "Oi").put("time", at).put("passageiro", "cliTeste01"))
            .put(JSONObject().put("mensagem", "Cheguei").put("time", at + 1000).put("messageId", "drvCarro01m1"))
        // The log is overwritten with the master key before the chat opens, so the loaded history
        // holds exactly these two entries.
        Rides.http("PUT", "http://127.0.0.1:1337/parse/classes/LogChatCorrida/$chatId", JSONObject().put("chat", log).toString(), true)
        val list = openChat(rideId).findViewById<RecyclerView>(R.id.chatMessagesRecyclerView)!!
        assertTrue(AppDriver.waitUntil { list.childCount == 2 })
        val times = (0..1).map { list.getChildAt(it).findViewById<TextView>(R.id.messageTimeText)!! }
        assertEquals(listOf(View.GONE, View.VISIBLE), times.map { it.visibility })
        // The first five characters of the visible time must equal at formatted as HH:mm in the
        // default locale.
        assertEquals(SimpleDateFormat("HH:mm", Locale.getDefault()).format(at), times[1].text.substring(0, 5))
    }

    /**
     * Returns only after the history has loaded; the view ids are those of the ride screen and the
     * chat.
     */
    private fun openChat(rideId: String): ChatActivity {
        val card = Rides.open(rideId).findViewById<View>(R.id.chatCard2)!!
        assertTrue(AppDriver.waitUntil { card.isShown })
        card.performClick()
        val chat = AppDriver.follow() as ChatActivity
        // As a user would, wait for the history: the open chat takes the driver's messages only once it has loaded.
        assertTrue(AppDriver.waitUntil { !chat.findViewById<View>(R.id.loadingMessages)!!.isShown })
        return chat
    }
}
