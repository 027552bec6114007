/*
 * Binds a fixed list of PushNotification to cards. The context given at construction is used both
 * to inflate rows and to load images with Glide, and a tap on a card calls onClick with that
 * notification.
 */
package com.galnodor.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.galnodor.databinding.NotificationCardViewBinding
import com.galnodor.models.PushNotification

/** The notification cards: title, message, age and image; a tap opens the notification. */
class NotificationsAdapter(
    private val notifications: List<PushNotification>,
    private val onClick: (PushNotification) -> Unit,
    private val context: Context
) : RecyclerView.Adapter<NotificationsAdapter.NotificationViewHolder>() {

    inner class NotificationViewHolder(private val binding: NotificationCardViewBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(notification: PushNotification) {
            binding.notificationTitle.text = notification.getTitle()
            binding.notificationDescription.text = notification.getMessage()
            // The elapsed count, then the unit string resource the notification picks, joined by a
            // space.
            binding.notificationTime.text = "${notification.getElapsedTime()} ${context.getString(notification.getTimeAgoResId())}"
            val image = notification.getImage()
            // Both branches set visibility because recycled holders keep the previous row's state;
            // a null or empty image hides the view.
            if (image.isNullOrEmpty()) {
                binding.notificationImage.visibility = View.GONE
            } else {
                binding.notificationImage.visibility = View.VISIBLE
                Glide.with(context).load(image).into(binding.notificationImage)
            }
            binding.notificationCard.setOnClickListener { onClick(notification) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NotificationViewHolder =
        NotificationViewHolder(NotificationCardViewBinding.inflate(LayoutInflater.from(context), parent, false))

    override fun onBindViewHolder(holder: NotificationViewHolder, position: Int) = holder.bind(notifications[position])

    override fun getItemCount(): Int = notifications.size
}
