/*
 * Shows a caller-owned list of Address2 as rows and passes a tapped address to the ValueCallback.
 * The list is read on every bind and count, so callers change it in place and then notify the
 * adapter.
 */
package com.galnodor.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.galnodor.databinding.AddressItemBinding
import com.galnodor.models.Address2

/** Rows of addresses (favorites, search results and the "set on map" entry); a tap hands the address on. */
class FavoriteAdapter(private val addresses: ArrayList<Address2>, private val callback: ValueCallback<Address2>) :
    RecyclerView.Adapter<FavoriteAdapter.FavoriteViewHolder>() {

    inner class FavoriteViewHolder(private val binding: AddressItemBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(address: Address2) {
            // The address id is the row's title.
            binding.address.text = address.id
            // The full address line goes under the title, when there is one.
            binding.secondaryText.text = address.name
            // Visibility is set in both cases, so a recycled row never keeps the previous
            // address's secondary line.
            binding.secondaryText.visibility = if (address.name.isNullOrEmpty()) View.GONE else View.VISIBLE
            binding.root.setOnClickListener { callback.onValue(address) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FavoriteViewHolder =
        FavoriteViewHolder(AddressItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: FavoriteViewHolder, position: Int) = holder.bind(addresses[position])

    override fun getItemCount(): Int = addresses.size
}
