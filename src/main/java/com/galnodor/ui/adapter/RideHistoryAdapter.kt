/*
 * Binds a list of Ride to history rows and calls onClick with the tapped ride; missing dates,
 * addresses and statuses show as empty text rather than failing.
 */
package com.galnodor.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.galnodor.R
import com.galnodor.data.RideStatus
import com.galnodor.databinding.TripItemBinding
import com.galnodor.models.Ride
import com.galnodor.utils.DateFormatter

/** Rows of the ride history: date, origin, destination and whether the ride ended or was cancelled. */
class RideHistoryAdapter(
    private val rides: List<Ride>,
    private val onClick: (Ride) -> Unit
) : RecyclerView.Adapter<RideHistoryAdapter.TripViewHolder>() {

    inner class TripViewHolder(private val binding: TripItemBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(ride: Ride) {
            val context = binding.root.context
            // A ride with no creation date leaves the date blank; otherwise DateFormatter formats
            // the date with the row's context.
            binding.date.text = ride.createdAt?.let { DateFormatter.formatDate(context, it) }.orEmpty()
            binding.fromAddress.text = ride.origin.orEmpty()
            binding.toAddress.text = ride.finalDestinationText.orEmpty()
            // Only completed and cancelled states get a label. Any other status id, or no status,
            // gives empty text, so a recycled row never keeps an old label.
            binding.status.text = when (ride.status?.objectId) {
                RideStatus.statusIdCompleted, RideStatus.statusIdPaymentCompleted -> context.getString(R.string.finished_race)
                RideStatus.statusIdCanceled, RideStatus.statusIdCanceledByClient, RideStatus.statusIdCanceledByDriver ->
                    context.getString(R.string.corrida_cancelada_title)
                else -> ""
            }
            binding.root.setOnClickListener { onClick(ride) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        TripViewHolder(TripItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: TripViewHolder, position: Int) = holder.bind(rides[position])

    override fun getItemCount(): Int = rides.size
}
