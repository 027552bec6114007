/*
 * Shows the user's own rides as cards with a formatted date, origin, destination and price, plus
 * cancel and start buttons. onCreateViewHolder gives each holder lambdas that turn a list position
 * back into a Ride. The holder passes its current adapterPosition when a button is pressed, so a
 * recycled holder always reports the item it shows now. Null entries take up a row but trigger no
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

class ActiveRideAdapter(
    private val rides: List<Ride?>,
    private val onCancelRide: (ride: Ride) -> Unit,
    private val onStartRide: (ride: Ride) -> Unit,
) :
    RecyclerView.Adapter<ActiveRideAdapter.ActiveRideViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ActiveRideViewHolder {
        // Each lambda looks up the Ride at the clicked position and skips the callback when the
        // entry is null.
        return ActiveRideViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.card_active_ride, parent, false),
            onCancelRide = {
                rides.get(it)?.let { rideId ->
                    onCancelRide.invoke(rideId)
                }
            },
            onStartRide = {
                rides.get(it)?.let { rideId ->
                    onStartRide.invoke(rideId)
                }
            }
        )
    }

    override fun onBindViewHolder(holder: ActiveRideViewHolder, position: Int) {
        holder.bind(rides[position])
    }

    override fun getItemCount(): Int = rides.size

    class ActiveRideViewHolder(
        val view: View,
        private val onCancelRide: (Int) -> Unit,
        private val onStartRide: (Int) -> Unit
    ) : RecyclerView.ViewHolder(view) {

        fun bind(ride: Ride?) {
            // A null ride leaves the card's views untouched.
            if (ride != null) {
                // The Calendar uses the device's default time zone, so the hour and minute shown
                // depend on it.
                val calendar = Calendar.getInstance()
                calendar.time = ride.date
                // Month name with its first letter capitalised
                val month = calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault())
                    ?.replaceFirstChar { if (it.isLowerCase()) it.titlecase() else it.toString() }
                // Fills a string resource with the day, month name, year, hour and minute. Day,
                // hour and minute are padded to two digits; for example, day 5 at 9:07 gives "05",
                // "09" and "07".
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
                view.findViewById<ImageButton>(2131296461)!!.setOnClickListener {
                    // adapterPosition is -1 while the item is being removed, so the click is
                    // ignored then.
                    if (adapterPosition != RecyclerView.NO_POSITION) onCancelRide(adapterPosition)
                }
                // The start button uses the same position guard as the cancel button.
                view.findViewById<ImageButton>(2131296445)!!.setOnClickListener {
                    if (adapterPosition != RecyclerView.NO_POSITION) onStartRide(adapterPosition)
                }
            }
        }
    }
}
