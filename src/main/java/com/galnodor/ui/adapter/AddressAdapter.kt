/*
 * Shows a list of address rows in a RecyclerView, each row taking its text from the "address"
 * entry of one map in the constructor's list. The holder writes that text and hides the secondary
 * line, so every row shows a single line.
 */
package com.galnodor.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.galnodor.databinding.AddressItemBinding
import java.util.ArrayList
import java.util.HashMap

class AddressAdapter(private val addresses: ArrayList<HashMap<String, String>>?) : RecyclerView.Adapter<AddressAdapter.AddressViewHolder>() {

    class AddressViewHolder(private val binding: AddressItemBinding) : RecyclerView.ViewHolder(binding.root) {

        fun setAddress(address: String) {
            binding.address.text = address
            binding.secondaryText.visibility = View.GONE
        }
    }

    private lateinit var context: Context

    override fun onBindViewHolder(holder: AddressViewHolder, position: Int) {
        // Nothing is bound while the list is null or empty; otherwise the map at this position is
        // read by its "address" key.
        addresses?.let {
            if (it.isNotEmpty()) {
                holder.setAddress(it[position]["address"].toString())
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AddressViewHolder {
        val binding = AddressItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        context = parent.context
        return AddressViewHolder(binding)
    }

    override fun getItemCount(): Int = addresses!!.size

}
