/*
 * Shows suggestion messages as tappable cards and passes the tapped message text to onClick.
 */
package com.galnodor.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.galnodor.databinding.SuggestionCardBinding

class SuggestionAdapter(
    private val messages: Array<String>,
    private val onClick: (String) -> Unit
) :
    RecyclerView.Adapter<SuggestionAdapter.MessageViewHolder>() {

    inner class MessageViewHolder(private val binding: SuggestionCardBinding) :
        RecyclerView.ViewHolder(binding.root) {
        /**
         * Null until the first bind, so a tap before that calls nothing.
         */
        private var message: String? = null

        init {
            // The listener is attached once per holder and reads the holder's current message at
            // tap time, so a recycled card reports the text it was last bound to.
            binding.root.setOnClickListener {
                onMessageClicked(this, it)
            }
        }

        private fun onMessageClicked(holder: MessageViewHolder, v: View) {
            holder.message?.let { onClick(it) }
        }

        fun bind(message: String) {
            this.message = message
            binding.suggestionMessage.text = message
        }
    }

    override fun onBindViewHolder(holder: MessageViewHolder, index: Int) {
        holder.bind(messages[index])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MessageViewHolder {
        return MessageViewHolder(
            SuggestionCardBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        )
    }

    override fun getItemCount(): Int = messages.size
}
