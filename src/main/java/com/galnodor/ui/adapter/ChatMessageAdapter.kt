/*
 * Shows chat messages as bubbles, sent ones on the right and others on the left, with either a
 * text view or an audio player plus a time label. Each view holder is also the ChatInputView the
 * presenter drives to show playback state, progress and duration. The adapter remembers the holder
 * last used for playback, so starting audio in another row first releases the earlier player. It
 * also tracks the highest position already animated, so rows fade in only once as the list grows.
 */
package com.galnodor.ui.adapter

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.galnodor.R
import com.galnodor.core.ChatManager
import com.galnodor.databinding.VoiceMessageItemBinding
import com.galnodor.ui.chat.ChatInputView
import com.galnodor.ui.chat.ChatPresenter
import java.text.SimpleDateFormat
import java.util.Locale

class ChatMessageAdapter(private val messages: ArrayList<ChatManager.ChatMessage>, private val presenter: ChatPresenter) :
    RecyclerView.Adapter<ChatMessageAdapter.ChatMessageViewHolder>() {
    /**
     * Holder whose play button was pressed last; null until the first press.
     */
    private var selectedHolder: ChatInputView? = null
    /**
     * Highest position that has played the fade-in; starting at 0 means the first row never
     * animates.
     */
    private var lastAnimatedPosition = 0

    inner class ChatMessageViewHolder(val binding: VoiceMessageItemBinding) :
        RecyclerView.ViewHolder(binding.root),
        ChatInputView{
        fun bind(message: ChatManager.ChatMessage) {
            val context = binding.root.context
            val params = binding.messageContainer.layoutParams as RelativeLayout.LayoutParams
            val timeParams = binding.messageTimeText.layoutParams as RelativeLayout.LayoutParams
            var color = ContextCompat.getColor(context, R.color.white)

            if (message.status == ChatManager.MessageDirection.SEND) {
                binding.messageContainer.setBackgroundResource(R.drawable.chat_bubble_background_right)
                // addRule with 0 clears the opposite alignment left over from an earlier bind of
                // this recycled row.
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0)
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                params.setMargins(300, 8, 16, 8)
                timeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0)
                timeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                color = ContextCompat.getColor(context, R.color.primary)
            } else {
                binding.messageContainer.setBackgroundResource(R.drawable.chat_bubble_background_left)
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0)
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                params.setMargins(16, 8, 300, 8)
            }

            val fileData = message.fileData
            // All three are needed: the media flag, non-null file data and an audio file; anything
            // else falls back to the text view.
            if(message.hasMediaFile && fileData != null && fileData.isAudio){
                binding.audioPlayer.root.visibility = View.VISIBLE
                binding.messageText.visibility = View.GONE
                binding.audioPlayer.wave.setWaveColor(color)
                binding.audioPlayer.durationTextView.setTextColor(color)
                // A failure while preparing the audio view is logged, and the row still finishes
                // binding.
                try{
                    presenter.prepareAudioView(message, this)
                } catch (ex: Exception){
                    Log.e("ChatPresenter", "Load Audio Error: ", ex)
                }

                // Set again on every bind so the closure uses this row's current message. Pressing
                // play in a different row releases the previous holder's player before toggling
                // this one.
                binding.audioPlayer.playButton.setOnClickListener {
                    selectedHolder?.let {
                        if(it != this){
                            presenter.releasePlayer(it)
                        }
                    }
                    presenter.toggleAudioPlayback(message, this)
                    selectedHolder = this
                }
            }else{
                binding.audioPlayer.root.visibility = View.GONE
                binding.messageText.visibility = View.VISIBLE
                binding.messageText.text = message.message
                binding.messageText.setTextColor(color)
            }

            val sdf = SimpleDateFormat(context.getString(R.string.date_format_day_month_time),
                Locale.getDefault())
            val time = sdf.format(message.time)
            // The label is hidden when the next message's formatted time has the same first two
            // colon-separated numbers in its first space-separated token. For example, tokens
            // 14:05 and 14:05 hide it, while 14:05 and 14:06 keep it. The last message always
            // shows its time.
            if (messages.size > position + 1) {
                val prevTime = time.split(" ")[0].split(":").map { it.toInt() }
                val nextTime = sdf.format(messages[position + 1].time).split(" ")[0].split(":").map { it.toInt() }

                if(nextTime[0] == prevTime[0] && nextTime[1] == prevTime[1]){
                    binding.messageTimeText.visibility = View.GONE
                    // Returning here also skips the entry animation for this row.
                    return
                }
            }
            binding.messageTimeText.visibility = View.VISIBLE
            binding.messageTimeText.text = time
            playEntryAnimation(binding.root, position, context)
        }

        override fun showPlaying() {
            binding.audioPlayer.playButton.setImageDrawable(ContextCompat.getDrawable(binding.root.context, R.drawable.ic_stop))
        }

        override fun setProgress(progress: Float) {
            // Values outside 0 to 100 are ignored, so 120 leaves the wave unchanged.
            if(progress in 0.0..100.0){
                binding.audioPlayer.wave.setProgress(progress)
            }
        }

        override fun showDuration(text: String) {
            binding.audioPlayer.durationTextView.text = text
        }

        override fun showPaused() {
            binding.audioPlayer.playButton.setImageDrawable(ContextCompat.getDrawable(binding.root.context, R.drawable.ic_play))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChatMessageViewHolder {
        val binding = VoiceMessageItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ChatMessageViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ChatMessageViewHolder, position: Int) {
        holder.bind(messages[position])
    }

    override fun getItemCount(): Int {
        return messages.size
    }

    fun addMessage(message: ChatManager.ChatMessage) {
        messages.add(message)
        // The new item is always last, for example index 3 once a fourth message is added.
        notifyItemInserted(messages.size - 1)
    }

    private fun playEntryAnimation(view: View, position: Int, context: Context) {
        // For example, binding positions 1, 2 and 3 in turn animates each one and leaves
        // lastAnimatedPosition at 3; rebinding 2 when scrolling back does not animate.
        if (position > lastAnimatedPosition) {
            val animation = AnimationUtils.loadAnimation(context, android.R.anim.fade_in)
            view.startAnimation(animation)
            lastAnimatedPosition = position
        }
    }
}
