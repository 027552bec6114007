/*
 * Lists countries and narrows them by a text query through Android's Filter, matching
 * case-insensitively on name or code. performFiltering builds the matching list from the full
 * countries list. publishResults then swaps it into filteredCountries, which every adapter
 * callback reads, and redraws.
 */
package com.galnodor.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import androidx.recyclerview.widget.RecyclerView
import com.galnodor.databinding.CountryItemBinding
import com.galnodor.models.Country
import java.util.Locale

class CountryAdapter(
    val countries: List<Country>,
    private val onClick: (Country) -> Unit
) : RecyclerView.Adapter<CountryAdapter.CountryViewHolder>(), Filterable {
    /**
     * Starts as the full list and is replaced by each published filter result.
     */
    private var filteredCountries = countries

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CountryViewHolder {
        val binding = CountryItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return CountryViewHolder(binding)
    }

    override fun onBindViewHolder(holder: CountryViewHolder, position: Int) {
        val country = filteredCountries[position]
        holder.bind(country) { onClick(country) }
    }

    override fun getItemCount(): Int = filteredCountries.size

    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(sequence: CharSequence?): FilterResults {
                // A null sequence becomes the text "null" here and is matched like any other
                // query; an empty one returns the full list.
                val filterString = sequence.toString()
                val results = FilterResults()

                results.values = if (filterString.isEmpty()) {
                    countries
                } else {
                    // Substring match on lowercase text; for example, "AR" becomes "ar" and keeps
                    // a country named Argentina.
                    val filterPattern = filterString.lowercase(Locale.getDefault())
                    countries.filter {  country ->
                        country.name.lowercase(Locale.getDefault())
                            .contains(filterPattern) || country.code.lowercase(Locale.getDefault()).contains(filterPattern)
                    }
                }

                return results
            }

            override fun publishResults(sequence: CharSequence?, results: FilterResults?) {
                // Null results leave the current list as it is.
                results?.let {
                    filteredCountries = it.values as List<Country>
                    notifyDataSetChanged()
                }
            }
        }
    }

    class CountryViewHolder(private val binding: CountryItemBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(country: Country, onClick: () -> Unit) {
            // The listener is replaced on each bind, so a recycled row calls back with its current
            // country. The label reads, for example, "Chile +(56)" for name Chile and code 56.
            binding.root.setOnClickListener { onClick() }
            binding.flagIcon.text = country.flag
            binding.nameText.text = "${country.name} +(${country.code})"
        }
    }

}
