/*
 * Acts as the presenter for a passenger chat screen, connecting the view to ChatManager's message
 * store and live feed, to Parse cloud functions and to Retrofit file downloads. Callers must run
 * initChat first to create the recording timer and the driver info, and then onResume to set the
 * cache folder, load the history and register the listeners, because several lateinit fields are
 * filled only there. Incoming and stored audio messages are downloaded into the cache folder
 * before they are shown. Recorded voice notes are uploaded as Base64 through a cloud function and
 * then sent as chat messages. One MediaPlayer plays audio at a time, with its progress reported on
 * the main-thread handler.
 */
package com.galnodor.ui.chat

import base.BasePresenter
import android.media.AudioManager
import android.media.MediaMetadataRetriever
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import android.util.Base64
import android.util.Log
import com.google.gson.Gson
import com.galnodor.R
import com.galnodor.core.ChatManager
import com.galnodor.core.LogManager
import com.galnodor.core.ParseClient
import com.galnodor.data.PassengerPreferences
import com.galnodor.models.Driver
import com.galnodor.services.connect.RetrofitClient
import com.galnodor.ui.adapter.ChatMessageAdapter
import com.galnodor.utils.AudioRecorder
import com.galnodor.utils.CountdownTimer
import com.galnodor.utils.DateFormatter
import com.galnodor.utils.FileUtils
import com.galnodor.utils.PhoneRegions
import com.galnodor.utils.ViewUtils.isTimeElapsed as hasElapsed
import com.galnodor.utils.runOnMain
import com.parse.ParseCloud
import com.parse.ParseUser
import kotlinx.coroutines.launch
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.File
import java.io.IOException
import java.util.Date
import java.util.UUID
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

/**
 * Acts as the chat timer listener, the live-query status listener and the message listener;
 * onResume registers it for the last two and onPause unregisters it.
 */
class ChatPresenter(
    private val view: ChatScreen, private val session: PassengerPreferences
) : BasePresenter(), CountdownTimer.TimerListener, ChatManager.ChatListener, ChatManager.MessageListener {
    /**
     * Created in initChat, so startRecording, sendAudioFile and cleanupAudio fail with an
     * uninitialized-property error if initChat has not run.
     */
    private lateinit var timerRunnable: CountdownTimer
    /**
     * Set in onResume and used as the base folder by every cached audio path; it must be set
     * before any recording, playback or message handling.
     */
    private lateinit var cacheDir: String
    /**
     * Read from the stored session in initChat and sent with the refreshFileUrls request.
     */
    private var chatId: String? = null
    private var sessionToken: String? = null
    private var audioFileName = ""
    private var currentFilePath = ""
    private var chatInfo: Driver? = null
    /**
     * Holds the epoch milliseconds of the last reload that a reconnect triggered; zero means no
     * such reload has happened yet.
     */
    private var lastUpdateTime: Long = 0
    private var mediaPlayer: MediaPlayer? = null
    /**
     * Tracks whether playback is running, so the progress loop keeps rescheduling itself and
     * onPause knows whether to pause.
     */
    private var playing = false
    /**
     * Assigned only once toggleAudioPlayback reaches an existing player, so onPause checks whether
     * it is initialized before removing it.
     */
    private lateinit var progressRunnable: Runnable
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Starts true, so only a later drop followed by a reconnect counts as a change.
     */
    private var liveQueryActive = true
    /**
     * Counts failed audio downloads across the recursive loadMessages calls, and onResume resets
     * it.
     */
    private var retryCount = 0

    override fun onLiveQueryStatusChanged(active: Boolean) {
        Log.d(LOG_TAG, "onNewLiveQueryStatus: new:$active actual:$liveQueryActive")
        // Only the change from inactive to active reloads history; repeated true reports and any
        // false report just update the stored flag.
        if (active && active != liveQueryActive) {
            launch {
                try {
                    // This throttles reloads, so a burst of reconnects within 150 s triggers a
                    // single fetch.
                    if (hasElapsed(150, lastUpdateTime)) {
                        lastUpdateTime = System.currentTimeMillis()
                        loadMessages(cacheDir)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    runOnMain {
                        view.showLoading()
                    }
                }
            }
        }
        liveQueryActive = active
    }

    override fun onMessageReceived(message: ChatManager.ChatMessage) {
        Log.d(LOG_TAG, "onNewMessage:")

        launch {
            // Sent messages, including the local echo from sendMessage, are shown at once without
            // a download.
            if (message.status != ChatManager.MessageDirection.RECEIVED) {
                view.showIncomingMessage(message)
                return@launch
            }

            val fileData = message.fileData
            if (fileData == null || !fileData.isAudio) {
                view.showIncomingMessage(message)
                return@launch
            }

            message.fileData?.let {
                // If the file name would resolve outside the cache folder, the message is dropped
                // and never shown.
                val filePath = cachedFilePath(cacheDir, it) ?: return@launch
                // The incoming audio file is downloaded before the message is shown, so playback
                // can read it from the cache; if the download returns false, the message is not
                // displayed.
                val success = downloadFile(message.fileData!!, filePath)
                if (success) {
                    view.showIncomingMessage(message)
                }
            }
        }
    }

    override fun onTick(elapsed: String) {
        view.showDurationText(elapsed)
    }

    /**
     * Starts audio recording for voice messages
     */
    fun startRecording(audioManager: AudioManager) {
        // The file name prefix is the last dot-separated part of the fixed string, so the full
        // name is that prefix, an underscore, a random UUID and ".3gp", with only one dot.
        val extracted = "com.example.client.rider".split(".").last()
        audioFileName = "${extracted}_${UUID.randomUUID()}.$AUDIO_EXTENSION"
        // The file is written straight into the cache folder, which is the same place
        // cachedFilePath looks for audio files.
        currentFilePath = "$cacheDir${File.separator}$audioFileName"
        AudioRecorder.startRecording(currentFilePath, audioManager)
        // The timer reports elapsed time through onTick, which forwards the text to the view.
        timerRunnable.start()
    }

    /**
     * Prepares and uploads an audio file to the chat view
     */
    fun prepareAudioView(
        message: ChatManager.ChatMessage,
        audioChatView: ChatMessageAdapter.ChatMessageViewHolder
    ) {
        message.fileData?.let {
            val filePath = cachedFilePath(cacheDir, it) ?: return@let
            val mp3data = MediaMetadataRetriever()
            // The path comes from cachedFilePath, so only files that sit directly in the cache
            // folder are read here.
            mp3data.setDataSource(filePath)
            // Uses the metadata duration in milliseconds, or 0 when the file gives none.
            val fileDuration = mp3data.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLong() ?: 0L
            val bytes = FileUtils.readFileBytes(filePath)
            if (bytes != null) {
                view.uploadAttachment(bytes, fileDuration, audioChatView)
            }
        }
    }

    /**
     * Sends an audio file to the server
     */
    fun sendAudioFile(onComplete: () -> Unit) {
        // Recording and the timer stop before any upload starts, so the file is complete when it
        // is read below.
        AudioRecorder.stopRecording(currentFilePath)
        timerRunnable.stop()
        // When no recording was started the method returns without calling onComplete.
        if (audioFileName.isNotEmpty()) {
            launch {
                // Because the generated name has one dot, "rider_<uuid>.3gp" splits into the name
                // "rider_<uuid>" and the extension "3gp".
                val splitName = audioFileName.split(".")
                val fileName = splitName[0]
                val fileExtension = splitName[1]
                try {
                    try {
                        val params = mapOf(
                            "role" to ROLE_PASSENGER,
                            "sessionToken" to sessionToken,
                            "encodedFile" to Base64.encodeToString(FileUtils.readFileBytes(currentFilePath), Base64.DEFAULT),
                            "fileName" to fileName,
                            "fileExtension" to fileExtension
                        )

                        // The cloud function receives the Base64 file contents and returns a map,
                        // and the first two of its values are passed on as the FileData fields
                        // after the name and extension.
                        val response = ParseCloud.callFunction<HashMap<String, String>>(
                            "sendAudioFileToBucket", params
                        )

                        response?.let {
                            val values = it.values.toList()
                            // The audio is sent as a chat message with empty text, marked as
                            // carrying a media file.
                            sendMessage("", true, ChatManager.FileData(fileName, fileExtension, values[0], values[1],true))
                            LogManager.logEvent("audio_message_sent")
                        }
                    } catch (e: Exception) {
                        showErrorMessage()
                        e.printStackTrace()
                    }
                } finally {
                    runOnMain {
                        onComplete()
                    }
                }
            }
        }
    }

    /**
     * Shows the explain speech dialog when the preference asks for it
     */
    fun showExplainSpeechDialogIfNeeded() {
        Log.d(LOG_TAG, "checkDialogExplainSpeech:")
        if (session.getShowExplainSpeech()) {
            view.showExplainSpeechDialog()
        }
    }

    /**
     * Dismisses explain speech and updates preferences
     */
    fun dismissExplainSpeechDialog() {
        Log.d(LOG_TAG, "dismissDialogExplainSpeech:")
        session.setShowExplainSpeech(false)
    }

    /**
     * Downloads file to be consumed after
     */
    private suspend fun downloadFile(data: ChatManager.FileData, filePath: String): Boolean = suspendCoroutine {
        try {
            Log.d(LOG_TAG, "downloadFile: ${data.link}")
            val audioUrl = data.link
            if (audioUrl.isNullOrEmpty()) throw Exception("Audio URL is null")
            RetrofitClient.createFilesApi().downloadFile(audioUrl).enqueue(object : Callback<ResponseBody> {
                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    Log.e(LOG_TAG, "onFailure: ", t)
                    it.resume(false)
                }

                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                    if (!response.isSuccessful) {
                        // An unsuccessful response starts a separate refresh of the chat's file
                        // URLs, which does not wait for the refresh to finish.
                        refreshFileUrls()
                        it.resume(false)
                    }
                    response.body()?.let { body ->
                        Log.d(LOG_TAG, "onResponse: success")
                        FileUtils.writeBytes(body.bytes(), File(filePath))
                        it.resume(true)
                    }
                }
            })
        } catch (ex: Exception) {
            ex.printStackTrace()
            it.resumeWithException(ex)
        }
    }


    /**
     * Refreshes the URLs of files in the chat backend
     */
    private fun refreshFileUrls() {
        // Runs as its own coroutine and only logs failures, so the download result does not depend
        // on whether the refresh succeeds.
        launch {
            try {
                val params = mapOf(
                    "role" to ROLE_PASSENGER, "chatId" to chatId, "sessionToken" to sessionToken
                )
                ParseCloud.callFunction<Any>("updateFileUrlsFromChat", params)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Toggles audio play back
     */
    fun toggleAudioPlayback(
        message: ChatManager.ChatMessage,
        audioChatView: ChatMessageAdapter.ChatMessageViewHolder
    ) {
        // The player is created only when none exists; later calls reuse it to switch between
        // pause and resume.
        if (mediaPlayer == null) {
            mediaPlayer = MediaPlayer().apply {
                try {
                    val fileData = message.fileData ?: throw Exception("FileData is null")
                    audioChatView.showPlaying()
                    val filePath = cachedFilePath(cacheDir, fileData)
                        ?: throw IOException("Invalid audio file path")
                    setDataSource(filePath)
                    prepare()
                    // When playback completes the player is released, so the next call builds a
                    // new one.
                    setOnCompletionListener { releasePlayer(audioChatView) }
                    Log.i(LOG_TAG, "prepare() success")
                } catch (e: IOException) {
                    Log.e(LOG_TAG, "prepare() failed")
                    release()
                    audioChatView.showPaused()
                    // This return leaves toggleAudioPlayback before the new player is stored, so
                    // mediaPlayer stays null and the next tap tries again.
                    return
                }
            }
        }

        mediaPlayer?.let { mp ->
            progressRunnable = object : Runnable {
                override fun run() {
                    // Gives a percentage, for example 1500 ms played of 6000 ms makes 25.
                    val progress = (mp.currentPosition.toFloat() / mp.duration) * 100
                    audioChatView.setProgress(progress)
                    audioChatView.showDuration(
                        DateFormatter.formatTimestamp(
                            mp.currentPosition.toLong(),
                            "mm:ss"
                        )
                    )
                    // The loop reschedules itself every PROGRESS_INTERVAL_MS while playing, and
                    // pausing ends it after its next run.
                    if (playing) {
                        mainHandler.postDelayed(this, PROGRESS_INTERVAL_MS)
                    }
                    mp.setOnCompletionListener { releasePlayer(audioChatView) }
                }
            }

            if (mp.isPlaying) {
                mp.pause()
                audioChatView.showPaused()
                playing = false
            } else {
                mp.start()
                audioChatView.showPlaying()
                // The first progress update comes one interval after playback starts, not right
                // away.
                mainHandler.postDelayed(progressRunnable, PROGRESS_INTERVAL_MS)
                playing = true
            }
        }
    }

    /**
     * Releases the media player when done
     */
    fun releasePlayer(audioChatView: ChatInputView) {
        mainHandler.removeCallbacks(progressRunnable)
        mediaPlayer?.release()
        mediaPlayer = null
        audioChatView.setProgress(0F)
        audioChatView.showPaused()
    }

    /**
     * Stops recording and deletes the audio file that was not sent
     */
    fun cleanupAudio() {
        AudioRecorder.stopRecording(currentFilePath)
        timerRunnable.stop()
        File(currentFilePath).delete()
    }

    /**
     * Initializes chat
     */
    fun initChat(phoneNumber: String?, driverName: String?, photoUrl: String?) {
        Log.d(LOG_TAG, "initChat:")
        timerRunnable = CountdownTimer(this)
        chatId = session.getStoredId()
        // Keeps the earlier token when the current user's token is null.
        sessionToken = ParseUser.getCurrentUser().sessionToken ?: sessionToken
        chatInfo = Driver().apply {
            name = driverName
            // When the local config hides the phone, the number stays null, and callDriver then
            // does nothing.
            this.phoneNumber = if (session.getLocalConfig().isHidePhone()) null else phoneNumber
            this.photoUrl = photoUrl
        }
        // The ChatManager listener is set up only once, while its live query is not yet ready, and
        // it is given the driver info as its session.
        if (!ChatManager.isLiveQueryReady()) {
            val config = session.getLocalConfig()
            ChatManager.session = chatInfo
            ChatManager.initListener(session, config.isRealtimeEnabled())
        }
        chatInfo?.let { view.showTitle(it) }
    }

    /**
     * Get driver phone number and calls it
     */
    fun callDriver() {
        Log.d(LOG_TAG, "callDriver:")
        chatInfo?.phoneNumber?.let {
            val isCashBackActive = session.getLocalConfig().isCashbackActive()
            val userCountry = session.getCountryConfig().countryIsoCodeOne
            // The number is adjusted using the user's country code and the cashback flag, and an
            // empty string is passed on if no number results.
            val callNumber = PhoneRegions.getCallNumber(it, userCountry, isCashBackActive)
            view.showRide(callNumber ?: "")
        }
    }

    /**
     * Sends a text message to the server
     */
    fun sendMessage(
        message: String, audio: Boolean = false, fileData: ChatManager.FileData? = null
    ) {
        Log.d(LOG_TAG, "sendMessage:")

        launch {
            // Without a Parse profile the message is dropped silently, with no error shown.
            val profile = ParseClient.initialize().profile ?: return@launch
            val sent = ChatManager.ChatMessage(
                message, Date().time, ChatManager.MessageDirection.SEND, hasMediaFile = audio, fileData = fileData
            )
            val result = ChatManager.sendMessage(
                sent, profile.objectId, session.getLocalConfig().isRealtimeEnabled(), session.getLocalConfig().getRealtimeServerUrl()
            )
            // Only SEND_FAIL counts as a failure; any other result echoes the message locally.
            if (result == ChatManager.MessageDirection.SEND_FAIL){
                showErrorMessage()
            }else{
                runOnMain {
                    // A successful send is echoed locally. Its SEND direction makes onMessageReceived
                    // display it directly, without a download.
                    onMessageReceived(sent)
                }
            }
        }
    }

    /**
     * Handles pausing activities
     */
    fun onPause() {
        Log.d(LOG_TAG, "onPause:")
        // Unregistering stops live messages and status changes from reaching this presenter while
        // the screen is paused.
        ChatManager.unregisterListener(this)
        ChatManager.unregisterStatusObserver(this)
        if (playing) {
            mediaPlayer?.pause()
            playing = false
            if (this::progressRunnable.isInitialized) {
                mainHandler.removeCallbacks(progressRunnable)
            }
        }
    }

    /**
     * Loads chat history on resume
     */
    fun onResume(cacheDir: String) {
        Log.d(LOG_TAG, "onResume:")
        this.cacheDir = cacheDir
        // A new resume starts with a fresh download retry budget.
        retryCount = 0
        launch {
            try {
                Log.d(LOG_TAG, "onResume:")
                loadMessages(cacheDir)
                // The listeners are registered only after history has loaded, so if loading fails
                // this resume gets no live updates.
                ChatManager.registerListener(this@ChatPresenter)
                ChatManager.registerStatusObserver(this@ChatPresenter)
            } catch (e: Exception) {
                e.printStackTrace()
                runOnMain {
                    view.showLoading()
                }
            }
        }
    }

    /**
     * Builds the chat list from the stored JSON history and downloads any missing audio file
     * before the list is shown.
     */
    private suspend fun loadMessages(path: String) {
        val jsonArray = ChatManager.getAllMessages()
        val messages = ArrayList<ChatManager.ChatMessage>()
        var messagesFromBoth = false

        for (i in 0 until jsonArray.length()) {
            val jsonObject = jsonArray.get(i) as JSONObject
            val messageId = if (jsonObject.has("messageId")) {
                // A message that has an id but no passenger key marks the list as one that may
                // contain duplicates, and only that case removes duplicates by id below.
                if (!jsonObject.has("passageiro")) messagesFromBoth = true
                jsonObject.getString("messageId")
            } else null

            val hasAudio = jsonObject.has("hasMediaFile") && jsonObject.getBoolean("hasMediaFile")

            val fileData = if (jsonObject.has("fileData")) {
                Gson().fromJson(jsonObject.getString("fileData"), ChatManager.FileData::class.java)
            } else null

            // Audio is resolved only when the message says it has media and carries file data.
            val audioPath = if (hasAudio && fileData != null) cachedFilePath(path, fileData) else null
            if (fileData != null && audioPath != null) {
                val fileExists = File(audioPath).exists()
                if (!fileExists) {
                    val success = downloadFile(fileData, audioPath)
                    // This counts every failed download since the last onResume, because
                    // retryCount is reset only there. It also carries over into the recursive
                    // reloads.
                    // A failed download reloads the whole history, up to MAX_RETRIES times
                    if (!success){
                        retryCount++
                        if (retryCount > MAX_RETRIES){
                            throw Exception("Unable to download audio files")
                        }else{
                            loadMessages(path)
                            // After a nested reload has shown the list, this call stops, so the
                            // partial list is never shown.
                            return
                        }
                    }
                }
            }

            val message = ChatManager.ChatMessage(
                message = jsonObject.getString("mensagem"),
                time = jsonObject.getLong("time"),
                status = if (jsonObject.has("passageiro")) {
                    ChatManager.MessageDirection.SEND
                } else {
                    ChatManager.MessageDirection.RECEIVED
                },
                messageId = messageId,
                hasMediaFile = hasAudio,
                fileData = fileData
            )
            messages.add(message)
        }

        val processedMessages = if (messagesFromBoth) {
            // When ids repeat, only the first message with each id is kept, in its original order.
            ArrayList(messages.distinctBy { it.messageId })
        } else messages

        Log.d(LOG_TAG, "messages:$messages")

        runOnMain {
            view.showMessages(processedMessages)
        }
    }


    /**
     * Builds the cache path of a chat file, or null when it would lie outside the base folder
     */
    private fun cachedFilePath(base: String, data: ChatManager.FileData): String? {
        val filePath = "$base${File.separator}${data.name}.${data.extension}"
        return try {
            val baseDir = File(base).canonicalFile
            val file = File(filePath).canonicalFile
            if (file.parentFile == baseDir) filePath else null
        } catch (e: IOException) {
            null
        }
    }

    /**
     * Shows an error message to the user
     */
    private suspend fun showErrorMessage() {
        runOnMain {
            view.showWarningRes(R.string.error_frozen)
        }
    }

    companion object {
        const val LOG_TAG = "ChatPresenter"
        /**
         * A 100 ms interval updates playback progress about ten times a second.
         */
        private const val PROGRESS_INTERVAL_MS = 100L
        private const val AUDIO_EXTENSION = "3gp"
        /**
         * This role value is sent to the upload and URL refresh cloud functions and matches the
         * key that marks sent messages in stored history.
         */
        private const val ROLE_PASSENGER = "passageiro"
        private const val MAX_RETRIES = 2
    }
}
