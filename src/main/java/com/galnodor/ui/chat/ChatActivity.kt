/*
 * Chat screen with the ride's driver, acting as ChatPresenter's ChatScreen. The presenter gets the
 * driver's phone, name and photo from the intent. It pushes back the message list, single incoming
 * messages, the driver header and recording durations. Voice input is a touch gesture on the mic
 * button: its state lives in recording and touchStartX, and every way out ends in stopRecording,
 * which either sends the file or discards it. Leaving the screen discards any recording before the
 * presenter pauses.
 */
package com.galnodor.ui.chat

import android.Manifest
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.net.Uri
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.galnodor.R
import com.galnodor.core.ChatManager
import com.galnodor.databinding.ChatScreenBinding
import com.galnodor.models.Driver
import com.galnodor.ui.adapter.ChatMessageAdapter
import com.galnodor.ui.adapter.SuggestionAdapter
import com.galnodor.ui.base.BaseActivity
import com.galnodor.utils.DateFormatter
import com.galnodor.utils.ViewUtils
import com.galnodor.utils.hasPermissions

/**
 * Chat with the ride's driver: text, quick replies and voice messages held on the mic button
 * (slide left to drop the recording), driven by ChatPresenter through ChatScreen.
 */
class ChatActivity : BaseActivity(), ChatScreen {

    private lateinit var binding: ChatScreenBinding
    private lateinit var presenter: ChatPresenter
    private lateinit var adapter: ChatMessageAdapter
    /**
     * Rows shown by the adapter; showMessages replaces the contents in place.
     */
    private val messages = ArrayList<ChatManager.ChatMessage>()
    /**
     * True from a press that started recording until stopRecording; MOVE, UP and CANCEL act only
     * while it is set.
     */
    private var recording = false
    /**
     * Raw x of the press, the reference point for the slide-to-drop distance.
     */
    private var touchStartX = 0f

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ChatScreenBinding.inflate(layoutInflater)
        setContentView(binding.root)
        presenter = ChatPresenter(this, app.sessionManager)
        // The adapter shares the messages list and is given the presenter.
        adapter = ChatMessageAdapter(messages, presenter)
        // Rows fill from the bottom, so a short conversation rests at the list's lower edge.
        binding.messagesList.layoutManager = LinearLayoutManager(this).apply { stackFromEnd = true }
        binding.messagesList.adapter = adapter
        binding.suggestionsList.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        binding.suggestionsList.adapter =
            SuggestionAdapter(resources.getStringArray(R.array.chat_quick_replies)) { presenter.sendMessage(it) }
        setupListeners()
        // Any of the three extras may be null when the intent lacks it.
        presenter.initChat(
            intent.getStringExtra(EXTRA_PHONE),
            intent.getStringExtra(EXTRA_NAME),
            intent.getStringExtra(EXTRA_PHOTO)
        )
        presenter.showExplainSpeechDialogIfNeeded()
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setupListeners() {
        binding.backButton.setOnClickListener { onBackPressed() }
        binding.callButton.setOnClickListener { presenter.callDriver() }
        binding.sendButton.setOnClickListener {
            // Blank input is not sent, and the field is cleared only after a send.
            val text = binding.messageInput.text?.toString()?.trim().orEmpty()
            if (text.isNotEmpty()) {
                presenter.sendMessage(text)
                binding.messageInput.setText("")
            }
        }
        binding.sendVoiceButton.setOnTouchListener { _, event -> onVoiceTouch(event) }
    }

    /**
     * Returns true for every event, so the button keeps receiving the whole gesture, MOVE and UP
     * included.
     */
    private fun onVoiceTouch(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // Without the microphone permission, the press only requests it and records
                // nothing.
                if (!hasPermissions(arrayOf(Manifest.permission.RECORD_AUDIO))) {
                    ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.RECORD_AUDIO), REQUEST_AUDIO)
                    return true
                }
                touchStartX = event.rawX
                recording = true
                presenter.startRecording(getSystemService(Context.AUDIO_SERVICE) as AudioManager)
                binding.sendVoiceButton.start()
                ViewUtils.show(binding.audioRecordingContainer)
                ViewUtils.show(binding.audioSendingLayout)
                ViewUtils.hide(binding.sendContainer)
            }
            // Sliding left past a quarter of the screen drops the recording.
            MotionEvent.ACTION_MOVE -> if (recording && touchStartX - event.rawX > binding.root.width / 4) {
                // With a root 1080 px wide, the recording is dropped once the finger is more than
                // 270 px left of its start; the quarter uses integer division.
                stopRecording(false)
            }
            // Lifting the finger sends the recording; a cancelled gesture discards it.
            MotionEvent.ACTION_UP -> if (recording) stopRecording(true)
            MotionEvent.ACTION_CANCEL -> if (recording) stopRecording(false)
        }
        return true
    }

    private fun stopRecording(send: Boolean) {
        // Cleared first, so events still arriving from the gesture cannot stop the recording
        // twice.
        recording = false
        binding.sendVoiceButton.stop()
        ViewUtils.show(binding.sendContainer)
        if (send) {
            // When sending, the recording views stay until the presenter's callback hides them.
            presenter.sendAudioFile { hideRecordingViews() }
        } else {
            presenter.cleanupAudio()
            hideRecordingViews()
        }
    }

    private fun hideRecordingViews() {
        ViewUtils.hide(binding.audioRecordingContainer)
        ViewUtils.hide(binding.audioSendingLayout)
        binding.durationText.text = ""
    }

    override fun onResume() {
        super.onResume()
        // The presenter is given the cache directory path on every resume.
        presenter.onResume(cacheDir.absolutePath)
    }

    override fun onPause() {
        // A recording still running is discarded before the presenter pauses.
        if (recording) stopRecording(false)
        presenter.onPause()
        super.onPause()
    }

    override fun showLoading() = ViewUtils.show(binding.loadingProgress)

    override fun hideLoading() = ViewUtils.hide(binding.loadingProgress)

    override fun showMessages(it: ArrayList<ChatManager.ChatMessage>) {
        hideLoading()
        messages.clear()
        messages.addAll(it)
        adapter.notifyDataSetChanged()
        scrollToLast()
    }

    /**
     * Posted with runOnUiThread, so the presenter may deliver messages from another thread.
     */
    override fun showIncomingMessage(it: ChatManager.ChatMessage) = runOnUiThread {
        adapter.addMessage(it)
        scrollToLast()
    }

    private fun scrollToLast() {
        // An empty list has no last row to scroll to.
        if (messages.isNotEmpty()) binding.messagesList.scrollToPosition(messages.size - 1)
    }

    override fun showTitle(it: Driver) {
        binding.driverNameText.text = it.name
        Glide.with(this).load(it.photoUrl).placeholder(R.drawable.ic_user_placeholder).circleCrop()
            .into(binding.profileImage)
        // The call button shows only when the driver has a non-blank phone.
        binding.callButton.visibility = if (it.phoneNumber.isNullOrBlank()) View.GONE else View.VISIBLE
    }

    override fun showRide(it: String) {
        // Opens the dialer with the number filled in; no call is placed until the user confirms.
        startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$it")))
    }

    override fun showWarning(it: String) = Toast.makeText(this, it, Toast.LENGTH_LONG).show()

    override fun showWarningRes(it: Int) = showToast(it)

    override fun showDurationText(it: String) {
        binding.durationText.text = it
    }

    override fun showExplainSpeechDialog() {
        AlertDialog.Builder(this)
            .setMessage(R.string.chat_voice_explain)
            .setPositiveButton(R.string.ok) { _, _ -> presenter.dismissExplainSpeechDialog() }
            .show()
    }

    override fun uploadAttachment(image: ByteArray, index: Long, holder: ChatMessageAdapter.ChatMessageViewHolder) {
        // The audio is already cached; the row gets its length before it is played.
        holder.showDuration(DateFormatter.formatTimestamp(index, "mm:ss"))
    }

    companion object {
        /**
         * Extra keys written by newIntent and read in onCreate.
         */
        private const val EXTRA_PHONE = "driverPhone"
        private const val EXTRA_NAME = "driverName"
        private const val EXTRA_PHOTO = "driverPhoto"
        /**
         * Request code for the microphone permission prompt.
         */
        private const val REQUEST_AUDIO = 31

        @JvmStatic
        fun newIntent(context: Context, driver: Driver): Intent =
            Intent(context, ChatActivity::class.java)
                .putExtra(EXTRA_PHONE, driver.phoneNumber)
                .putExtra(EXTRA_NAME, driver.name)
                .putExtra(EXTRA_PHOTO, driver.photoUrl)
    }
}
