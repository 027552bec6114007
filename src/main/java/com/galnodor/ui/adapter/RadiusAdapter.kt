/*
 * Shows a list of price choices formatted in the given currency, dims every row except the
 * selected price, and passes a tapped price to listener.onValue. A tap updates selectedPrice and
 * redraws all rows, so the old and new choices swap opacity.
 */
package com.galnodor.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.galnodor.databinding.PriceItemBinding
import com.galnodor.utils.CurrencyFormatter

class RadiusAdapter(
    private val prices: ArrayList<Double>,
    private val currency: String,
    private val listener: ValueCallback<Double>
) :
    RecyclerView.Adapter<RadiusAdapter.PriceViewHolder>() {

    /**
     * Starts with the first price selected, so the constructor needs a non-empty prices list.
     */
    private var selectedPrice = prices[0]

    inner class PriceViewHolder(private val binding: PriceItemBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(price: Double) {
            val context = binding.root.context
            binding.price.text = CurrencyFormatter.formatCurrency(price, currency, context)

            binding.root.setOnClickListener { onPriceClicked(price) }
            // This is an exact Double comparison: if the list holds the same value twice, both
            // rows show as selected.
            if (price == selectedPrice)
                binding.backgroundContainer.alpha = 1f
            else
                binding.backgroundContainer.alpha = 0.5f
        }
    }

    private fun onPriceClicked(price: Double) {
        selectedPrice = price
        listener.onValue(price)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: PriceViewHolder, index: Int) {
        holder.bind(prices[index])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PriceViewHolder {
        return PriceViewHolder(
            PriceItemBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
    }

    override fun getItemCount(): Int = prices.size

}
