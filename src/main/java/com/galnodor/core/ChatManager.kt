/*
 * Keeps one ride chat, a "LogChatCorrida" record, in sync over two channels: Parse LiveQuery
 * update events on that record, and a realtime message broker reached through MessageClient.
 * initListener must run first; it resets earlier state, creates the LiveQuery client, loads the
 * record, subscribes to its updates and can join the broker. Messages from both channels go
 * through notifyMessageIfNeed, which drops repeats by messageId and hands each new message to the
 * last registered ChatListener. sendMessage appends to the record's chat array, saves it and can
 * also publish the message on the broker. Connection flags set by the callbacks decide whether
 * sending is tried and when a reconnect is scheduled.
 */
package com.galnodor.core

import android.util.Log
import com.google.gson.Gson
import com.galnodor.data.PassengerPreferences
import com.galnodor.models.Driver
import com.galnodor.services.realtime.MessageClient
import com.galnodor.services.realtime.RealtimeConnection
import com.galnodor.utils.Debouncer
import com.galnodor.utils.ViewUtils
import com.parse.ParseObject
import com.parse.ParseQuery
import com.parse.livequery.LiveQueryException
import com.parse.livequery.ParseLiveQueryClient
import com.parse.livequery.ParseLiveQueryClientCallbacks
import com.parse.livequery.SubscriptionHandling
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import java.util.Random

object ChatManager :
    ParseLiveQueryClientCallbacks,
    CapabilityManager.NetworkObserver,
    MessageClient.MessageObserver,
    MessageClient.ConnectionObserver {
    private const val TAG = "ChatManager"

    private var liveQueryClient: ParseLiveQueryClient? = null
    /**
     * Starts true, so sending is not blocked before the first network callback arrives.
     */
    private var networkConnected = true
    /**
     * Only onLiveQueryClientConnected sets this to true, so sendMessage returns SEND_FAIL until
     * the client has reported a connection.
     */
    private var liveQueryConnected = false
    /**
     * Remembers the last broker state, so onConnectionChanged acts only on a change from
     * disconnected to connected.
     */
    private var realTimeConnected = false


    var session: Driver? = null
    /**
     * Sent to the broker as text in launchBipeConnection; a null value becomes the string "null".
     */
    var heartbeatInterval: Int? = null
    var networkRecoveryInterval: Long? = null

    /**
     * The chat record. It is replaced by each LiveQuery update payload and by getAllMessages, and
     * sendMessage appends to whichever copy is current.
     */
    private var chatObject: ParseObject? = null
    var chatQuery: ParseQuery<ParseObject> = ParseQuery<ParseObject>("LogChatCorrida")
    private var userId: String? = null
    private var authToken: String? = null

    /**
     * mutableSetOf keeps insertion order, so lastOrNull is the listener added first among those
     * not yet removed, counting from the end; adding a listener that is already present does not
     * move it to the end.
     */
    private val listeners = mutableSetOf<ChatListener>()
    private val statusObservers = mutableListOf<MessageListener>()

    /**
     * Only the most recent id is kept. The same message arriving over LiveQuery and then over the
     * broker is delivered once, but a repeat that follows a different message is delivered again.
     */
    private var lastMessageId: String? = null
    /**
     * Time in milliseconds of the last reconnect that sendMessage asked for, used to throttle
     * those requests.
     */
    private var lastReconnectTime: Long = 0
    /**
     * Wraps reconnectIfDisconnected in a Debouncer built with 30000; the String argument is
     * ignored, and every caller passes TAG.
     */
    private val reconnectAction = Debouncer(30000).debounce { _: String -> reconnectIfDisconnected() }

    /**
     * False before initListener, after stopListener, and after any error or disconnect not started
     * by the user, until the connected callback fires again.
     */
    fun isLiveQueryReady(): Boolean {
        return (liveQueryClient != null && liveQueryConnected)
    }

    /**
     * Skips any entry with a "passageiro" key, which every message sent from here carries.
     * "mensagem" and "time" are required, because getString and getLong throw JSONException when
     * they are missing. Example: when lastMessageId is "u1AbC9", an entry with that id is ignored
     * and one with "u1XyZ2" is delivered. An entry with no messageId is delivered unless the
     * previous id was also null.
     */
    private fun notifyMessageIfNeed(obj: JSONObject?) {
        Log.d(TAG, "notifyMessageIfNeed  payload:$obj")
        if (obj == null) return
        if (obj.has("passageiro")) {
            return
        }

        // Verifica se o JSONObject possui o campo "messageId"
        val messageId = if (obj.has("messageId")) obj.getString("messageId") else null
        // Verifica se o JSONObject possui o campo "hasMediaFile"
        val hasMediaFile =
            if (obj.has("hasMediaFile")) obj.getBoolean("hasMediaFile") else false
        // Verifica se o JSONObject possui o campo "fileData"
        val fileData = if (obj.has("fileData")) {
            // In the broker payload, fileData is a JSON string written by Gson (see
            // sendMessageByRealTime), so Gson reads it back into FileData.
            val fileDataString = obj.getString("fileData")
            Gson().fromJson(fileDataString, FileData::class.java)
        } else null

        if (lastMessageId == null || lastMessageId != messageId) {
            Log.d(TAG, "notifyMessageIfNeed messageId:$messageId")
            lastMessageId = messageId
            Log.d(TAG, "received new Message:${obj.getString("mensagem")}")
            // Only one listener is notified: the latest registered (the open chat screen, which
            // re-registers on each resume), else the foreground service's notification.
            listeners.lastOrNull()?.onMessageReceived(
                ChatMessage(
                    message = obj.getString("mensagem"),
                    time = obj.getLong("time"),
                    messageId = messageId,
                    hasMediaFile = hasMediaFile,
                    fileData = fileData
                )
            )
        }
    }

    /**
     * Four characters from a 62-character alphabet give 62^4 = 14,776,336 possible suffixes. The
     * suffix is appended to the user id to form a messageId.
     */
    private fun createRandomSuffix(): String {
        val chars = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz"
        val random = Random()
        return (1..4).map { chars[random.nextInt(chars.length)] }.joinToString("")
    }

    /**
     * Does nothing when the client is null or already marked connected.
     */
    private fun reconnectIfDisconnected() {
        if (!liveQueryConnected) {
            Log.d(TAG, "reconnect:")
            liveQueryClient?.reconnect()
        }
    }

    interface ChatListener {
        fun onMessageReceived(message: ChatMessage)
    }

    interface MessageListener {
        fun onLiveQueryStatusChanged(connected: Boolean)
    }

    /**
     * status defaults to RECEIVED, the only value notifyMessageIfNeed builds.
     */
    data class ChatMessage(
        val message: String,
        val time: Long,
        val status: MessageDirection = MessageDirection.RECEIVED,
        val messageId: String? = null,
        val hasMediaFile: Boolean = false,
        var fileData: FileData? = null
    )

    /**
     * Gson fills these by field name, so they must match the keys written by toPayloadMap and by
     * the broker payload.
     */
    data class FileData(
        val name: String,
        val extension: String,
        val link: String?,
        val fileKey: String,
        val isAudio: Boolean,
    )

    /**
     * sendMessage reports only SEND or SEND_FAIL.
     */
    enum class MessageDirection {
        RECEIVED, SEND, SEND_FAIL
    }

    /**
     * Runs on the IO dispatcher. If the network or LiveQuery is down, it returns SEND_FAIL at
     * once, and asks for a reconnect only when ViewUtils.isTimeElapsed(40, lastReconnectTime)
     * allows it. Otherwise it appends the entry, saves the record synchronously and, if
     * sendRealTime is set, also publishes the entry on the broker. The userId parameter shadows
     * the field of the same name.
     */
    suspend fun sendMessage(
        message: ChatMessage,
        userId: String,
        sendRealTime: Boolean,
        authToken: String?
    ): MessageDirection {
        return withContext(Dispatchers.IO) {
            Log.d(TAG, "send: $message")
            if (!networkConnected || !liveQueryConnected) {
                if (ViewUtils.isTimeElapsed(40, lastReconnectTime)) {
                    lastReconnectTime = System.currentTimeMillis()
                    reconnectAction(TAG)
                }
                return@withContext MessageDirection.SEND_FAIL
            }
            // The same id goes into both the saved entry and the broker payload, so a receiver
            // that gets both copies can drop the second.
            val messageId =
                userId + createRandomSuffix()
            chatObject?.add("chat", toPayloadMap(messageId, userId, message))

            try {
                chatObject?.save()
                chatObject?.let {
                    if (sendRealTime) {
                        sendMessageByRealTime(it.objectId!!, userId, messageId, message, authToken)
                    }
                }
                return@withContext MessageDirection.SEND
            } catch (e: Exception) {
                e.printStackTrace()
                // revert drops the unsaved appended entry, so the next successful save does not
                // also carry the failed message.
                chatObject?.revert()
            }
            MessageDirection.SEND_FAIL
        }
    }

    /**
     * launchBipeConnection starts its own coroutine and returns at once, so this try only covers
     * setup. Errors from publish are logged inside launchBipeConnection.
     */
    private suspend fun sendMessageByRealTime(
        chatId: String,
        senderId: String,
        messageId: String,
        message: ChatMessage,
        authToken: String?
    ) {
        withContext(Dispatchers.IO) {
            Log.d(TAG, "sendMessageByRealTime:")
            try {
                launchBipeConnection(
                    chatId,
                    senderId,
                    authToken
                ) {
                    val payload = JSONObject().apply {
                        put("type", "chat")
                        // Publishes on chatId+"bipeDriver", while this side subscribes to
                        // chatId+"bipeClient", so the two ends of the chat use different keys.
                        put("ROUTING_KEY", chatId + "bipeDriver")
                        put("messageId", messageId)
                        put("chatId", chatId)
                        put("mensagem", message.message)
                        // This key makes notifyMessageIfNeed skip the message wherever this code
                        // receives it.
                        put("passageiro", senderId)
                        put("hasMediaFile", message.hasMediaFile)
                        message.fileData?.let { put("fileData", Gson().toJson(it)) }
                        put("time", message.time)
                    }
                    it.publish(payload)
                }
            } catch (e: Exception) {
                Log.d(TAG, "sendMessageByRealTime Fail message:${e.message}")
                e.printStackTrace()
            }
        }

    }

    /**
     * Starts a separate IO coroutine on each call and does not wait for it. A null chatId or
     * senderId ends it silently. It requests a broker connection, registers this object for broker
     * events and then runs function with the client; any exception is logged and not rethrown.
     */
    private fun launchBipeConnection(
        chatId: String?,
        senderId: String?,
        token: String?,
        function: suspend (RealtimeConnection) -> Unit
    ) {
        CoroutineScope(Dispatchers.IO).launch {
            try {
                if (chatId == null || senderId == null) return@launch
                val messageClient = MessageClient.getInstance()
                val metadata = HashMap<String, String?>()
                // In initListener this value comes from getRealtimeServerUrl.
                metadata["SERVER_URL_KEY"] = token
                metadata["CONNECTION_NAME"] = "$senderId-bipe"
                metadata["HEARTBEAT_INTERVAL"] = heartbeatInterval.toString()
                metadata["NETWORK_RECOVERY_INTERVAL"] = networkRecoveryInterval.toString()

                // Request connection using the specified metadata
                messageClient.requestConnection(metadata)
                MessageClient.registerObserver(this@ChatManager)
                MessageClient.registerConnectionObserver(this@ChatManager)
                function.invoke(messageClient)
            } catch (e: Exception) {
                Log.d(
                    TAG, "createRealTimeConnectionIfNeeded Fail message:${e.message}"
                )
                e.printStackTrace()
            }
        }
    }

    /**
     * Builds the entry stored in the Parse chat array, using the same keys that
     * notifyMessageIfNeed reads. Here fileData is a nested map, unlike the JSON string used in the
     * broker payload.
     */
    private fun toPayloadMap(
        messageId: String,
        userId: String,
        message: ChatMessage
    ): MutableMap<String, Any> {
        val messageMap = mutableMapOf<String, Any>(
            "messageId" to messageId,
            "passageiro" to userId,
            "mensagem" to message.message,
            "hasMediaFile" to message.hasMediaFile
        )
        message.fileData?.let {
            messageMap["fileData"] = mapOf(
                "name" to it.name,
                "extension" to it.extension,
                "link" to it.link,
                "fileKey" to it.fileKey,
                "isAudio" to it.isAudio // Store isAudio as boolean
            )
        }
        messageMap["time"] = message.time
        return messageMap
    }

    /**
     * Disconnects and unregisters from all three event sources, then clears the client so that
     * initListener creates a new one. chatObject, the listeners and the status observers are kept.
     * Exceptions are logged and swallowed.
     */
    fun stopListener() {
        try {
            Log.d(TAG, "stopListener: ")
            liveQueryClient?.disconnect()
            liveQueryClient?.unregisterListener(this)
            CapabilityManager.removeNetworkObserver(this)
            MessageClient.unregisterObserver(this)
            MessageClient.unregisterConnectionObserver(this)
            liveQueryClient = null
        } catch (pE: Exception) {
            pE.printStackTrace()
            Log.d(TAG, "stopListener Exception!")
        }

    }

    /**
     * The update payload replaces chatObject, so later sends append to the server's latest copy.
     * Only the last array element is checked; an empty array makes get(-1) throw JSONException.
     */
    private fun handleChatEvent(query: ParseQuery<ParseObject>, payload: ParseObject?) {
        Log.d(TAG, "handleEvent:Chat")
        this.chatObject = payload
        val chat = payload?.getJSONArray("chat")
        notifyMessageIfNeed(chat?.let { it.get(it.length() - 1) as JSONObject })
    }

    fun registerListener(listener: ChatListener) {
        Log.d(TAG, "registerListener: ")
        listeners += listener
    }

    fun registerStatusObserver(observer: MessageListener) {
        Log.d(TAG, "registerLiveQueryStatusObservers: ")
        statusObservers += observer
    }

    fun unregisterListener(listener: ChatListener) {
        Log.d(TAG, "unregisterListener: ")
        listeners -= listener
    }

    /**
     * Rebuilds a query of the same shape as initListener's for the stored id before unsubscribing.
     * If the disconnect is reported as user-initiated, the disconnect callback leaves
     * liveQueryConnected as it was and schedules no reconnect.
     */
    fun unregisterListenerAndUnsubscribe(listener: ChatListener, sessionManager: PassengerPreferences) {
        Log.d(TAG, "unregisterListener: ")
        chatQuery = ParseQuery<ParseObject>("LogChatCorrida").apply {
            whereEqualTo("objectId", sessionManager.getStoredId())
            selectKeys(listOf("chat"))
        }
        liveQueryClient?.unsubscribe(chatQuery);
        liveQueryClient?.disconnect();
        listeners -= listener
    }

    fun unregisterStatusObserver(observer: MessageListener) {
        Log.d(TAG, "unregisterLiveQueryStatusObservers: ")
        statusObservers -= observer
    }

    /**
     * airplaneMode is ignored. Getting the network back while LiveQuery is down schedules a
     * debounced reconnect.
     */
    override fun onNetworkChanged(isConnected: Boolean, airplaneMode: Boolean) {
        Log.d(TAG, "onNetworkConnectionChanged: isConnected:$isConnected")
        networkConnected = isConnected
        if (isConnected && !liveQueryConnected) {
            reconnectAction(TAG)
        }
    }

    /**
     * When the broker comes back, this subscribes again to the chat's "bipeClient" key, using the
     * userId and authToken saved by initListener. Nothing is done while chatObject is null.
     */
    override suspend fun onConnectionChanged(isConnected: Boolean) {
        Log.d(TAG, "realTimeConnectionChanged: isConnected:$isConnected")
        if (!realTimeConnected && isConnected) {
            chatObject?.let { chat ->
                launchBipeConnection(
                    chat.objectId, userId, authToken
                ) {
                    val routingKey = chat.objectId + "bipeClient"
                    if (!it.isSubscribed(routingKey)) {
                        it.createConsumer("$userId-bipe")
                        it.subscribe(routingKey)
                    }
                }
            }
        }
        realTimeConnected = isConnected
    }

    /**
     * routingKey is ignored; only payloads whose "type" equals "chat" reach notifyMessageIfNeed.
     */
    override suspend fun onMessage(routingKey: String, message: JSONObject) {
        if (message.has("type") && message.get("type") == "chat") {
            Log.d(TAG, "onReceived:")
            notifyMessageIfNeed(message)
        }
    }

    override fun onLiveQueryClientConnected(client: ParseLiveQueryClient?) {
        liveQueryConnected = true
        Log.d(TAG, "onLiveQueryClientConnected: ")
        for (statusObserver in statusObservers) {
            statusObserver.onLiveQueryStatusChanged(liveQueryConnected)
        }
    }

    /**
     * Only a disconnect not started by the user clears the flag and, if the network is up,
     * schedules a reconnect. Observers are told the current flag in both cases.
     */
    override fun onLiveQueryClientDisconnected(client: ParseLiveQueryClient?, userInitiated: Boolean) {
        Log.d(TAG, "onLiveQueryClientDisconnected: userInitiated=$userInitiated")
        if (!userInitiated) {
            liveQueryConnected = false
            if (networkConnected) {
                reconnectAction(TAG)
            }
        }
        for (statusObserver in statusObservers) {
            statusObserver.onLiveQueryStatusChanged(liveQueryConnected)
        }
    }

    /**
     * Errors clear the flag but schedule no reconnect; that comes from a later network change,
     * send attempt or disconnect callback.
     */
    override fun onLiveQueryError(client: ParseLiveQueryClient?, reason: LiveQueryException?) {
        liveQueryConnected = false
        Log.d(TAG, "onLiveQueryError: reason:${reason?.message}")
        for (statusObserver in statusObservers) {
            statusObserver.onLiveQueryStatusChanged(liveQueryConnected)
        }
    }

    override fun onSocketError(client: ParseLiveQueryClient?, reason: Throwable?) {
        liveQueryConnected = false
        Log.d(TAG, "onSocketError: reason:${reason?.message}")
        for (statusObserver in statusObservers) {
            statusObserver.onLiveQueryStatusChanged(liveQueryConnected)
        }
    }

    /**
     * Fetches synchronously and replaces chatObject with the result. With no record it returns an
     * empty array, and fetch exceptions reach the caller.
     */
    suspend fun getAllMessages(): JSONArray {
        return withContext(Dispatchers.IO) {
            Log.d(TAG, "getAllMessages:")
            chatObject = chatObject?.fetch()
            return@withContext chatObject?.getJSONArray("chat") ?: JSONArray()
        }
    }

    /**
     * The order of steps matters. stopListener runs first and leaves the client null, so a fresh
     * client is created. The listener is registered before subscribe, so update events reach this
     * object. The ids and broker settings are stored before any broker connection uses them.
     */
    fun initListener(sessionManager: PassengerPreferences, connectServer: Boolean) {
        Log.d(TAG, "initListener: ")
        try {
            stopListener()
            CapabilityManager.addNetworkObserver(this)
            if (liveQueryClient == null) {
                liveQueryClient = ParseLiveQueryClient.Factory.getClient()
            }
            reconnectIfDisconnected()

            val chatId = sessionManager.getStoredId()
            // createWithoutData holds only the id, and fetchInBackground fills in the rest later,
            // so chatObject may still lack data right after this call returns.
            chatObject = ParseObject.createWithoutData("LogChatCorrida", chatId).apply {
                fetchInBackground<ParseObject>()
            }

            chatQuery = ParseQuery<ParseObject>("LogChatCorrida").apply {
                whereEqualTo("objectId", chatId)
                selectKeys(listOf("chat"))
            }
            liveQueryClient?.registerListener(this)

            userId = sessionManager.getClientId()
            authToken = sessionManager.localConfig.getRealtimeServerUrl()
            heartbeatInterval = sessionManager.localConfig.getHeartbeatInterval()
            networkRecoveryInterval = sessionManager.localConfig.getNetworkRecoveryInterval()

            // When connectServer is false, the broker is joined only if onConnectionChanged later
            // reports a connection.
            if (connectServer) {
                launchBipeConnection(chatId, userId, authToken) {
                    val routingKey = chatId + "bipeClient"
                    if (!it.isSubscribed(routingKey)) {
                        it.createConsumer("$userId-bipe")
                        it.subscribe(routingKey)
                    }
                }
            }

            // Only UPDATE events are handled, and each one goes through handleChatEvent.
            liveQueryClient?.subscribe(chatQuery)
                ?.handleEvent(SubscriptionHandling.Event.UPDATE) { query, event ->
                    handleChatEvent(query, event)
                }
        } catch (pE: Exception) {
            Log.d(TAG, "initListener: error: {${pE.message}}")
            pE.printStackTrace()
            // Clearing the client lets the next initListener call start again from a new client.
            liveQueryClient = null
        }

    }
}
