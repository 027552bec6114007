/*
 * Shows rides open to the user as cards with a formatted date, origin, destination and price, plus
 * accept and cancel buttons. onCreateViewHolder gives each holder lambdas that turn a list
 * position back into a ride. Accept reports only the ride's id, while cancel reports the whole
 * Ride. The holder passes its current adapterPosition when a button is pressed, so a recycled
 * holder always refers to the item it shows now. Null entries take up a row but never reach either
 * callback.
 */
package com.galnodor.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galnodor.R
import com.galnodor.data.Ride
import java.text.NumberFormat
import java.util.Calendar
import java.util.Locale

class AvailableRideAdapter(
    private val rides: List<Ride?>,
    private val onAcceptRide: (ride: String) -> Unit,
    private val onCancelRide: (ride: Ride) -> Unit
) :
    RecyclerView.Adapter<AvailableRideAdapter.AvailableRideViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AvailableRideViewHolder {
        // Both lambdas look up the entry at the clicked position and do nothing when it is null.
        // Accept passes on only the ride's id string.
        return AvailableRideViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.card_available_ride, parent, false),
            onAcceptRide = {
                rides.get(it)?.let { rideId ->
                    onAcceptRide.invoke(rideId.id)
                }
            },
            onCancelRide = {
                rides.get(it)?.let { ride ->
                    onCancelRide.invoke(ride)
                }
            }
        )
    }

    override fun onBindViewHolder(holder: AvailableRideViewHolder, position: Int) {
        holder.bind(rides[position])
    }

    override fun getItemCount(): Int = rides.size

    class AvailableRideViewHolder(
        val view: View,
        private val onAcceptRide: (Int) -> Unit,
        private val onCancelRide: (Int) -> Unit
    ) : RecyclerView.ViewHolder(view) {

        fun bind(ride: Ride?) {
            // A null ride leaves the card's views as they were.
            if (ride != null) {
                // The Calendar uses the device's default time zone, so the hour and minute shown
                // depend on it.
                val calendar = Calendar.getInstance()
                calendar.time = ride.date
                // Month name with its first letter capitalised
                val month = calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault())
                    ?.replaceFirstChar { if (it.isLowerCase()) it.titlecase() else it.toString() }
                // Fills a string resource with the day, month name, year, hour and minute. Day,
                // hour and minute are padded to two digits; for example, minute 7 becomes "07".
                view.findViewById<TextView>(2131297361)!!.text = view.context.resources.getString(
                    2131886570,
                    calendar.get(Calendar.DAY_OF_MONTH).toString().padStart(2, '0'),
                    month,
                    calendar.get(Calendar.YEAR).toString(),
                    calendar.get(Calendar.HOUR_OF_DAY).toString().padStart(2, '0'),
                    calendar.get(Calendar.MINUTE).toString().padStart(2, '0')
                )
                view.findViewById<TextView>(2131297363)!!.text = ride.origin
                view.findViewById<TextView>(2131297366)!!.text = ride.destination
                // The price is formatted as currency for the default locale and inserted into a
                // string resource.
                view.findViewById<TextView>(2131297374)!!.text = view.context.getString(
                    2131886807,
                    NumberFormat.getCurrencyInstance().format(ride.price)
                )
                // adapterPosition can be NO_POSITION (-1) while the item is being removed, and
                // a click is then ignored.
                view.findViewById<ImageButton>(2131296445)!!.setOnClickListener {
                    if (adapterPosition != RecyclerView.NO_POSITION) onAcceptRide(adapterPosition)
                }
                // The cancel button uses the same position guard as the accept button and passes
                // the position to the cancel lambda.
                view.findViewById<ImageButton>(2131296461)!!.setOnClickListener {
                    if (adapterPosition != RecyclerView.NO_POSITION) onCancelRide(adapterPosition)
                }
            }
        }
    }
}
