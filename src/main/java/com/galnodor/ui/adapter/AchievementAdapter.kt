/*
 * Shows achievements as toggle buttons and narrows the list with a rating filter passed in as JSON
 * text. The full list stays in achievements, and only filteredAchievements is shown:
 * performFiltering builds a new list and publishResults swaps it in and redraws. A click flips the
 * achievement's isLoaded flag and reports it through addAchievement or removeAchievement.
 * Filtering also calls removeAchievement for every item it drops, so the caller is told about
 * achievements that leave the list.
 */
package com.galnodor.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.galnodor.databinding.AchievementBinding
import com.galnodor.models.Achievement
import org.json.JSONObject

class AchievementAdapter(
    private val achievements: List<Achievement>,
    private val addAchievement: (Achievement) -> Unit,
    private val removeAchievement: (Achievement) -> Unit
) :
    RecyclerView.Adapter<AchievementAdapter.AchievementViewHolder>(), Filterable {
    /**
     * Starts as the same list as achievements, so every item shows until a filter result is
     * published; after that it is replaced, never changed in place.
     */
    private var filteredAchievements = achievements

    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(constraint: CharSequence?): FilterResults {
                val constraintString = constraint.toString()
                val results = FilterResults()
                // An empty constraint brings back the full list and calls removeAchievement for
                // nothing.
                if (constraintString.isEmpty()) {
                    results.values = achievements
                } else {
                    // The constraint must be a JSON object holding all three rating keys, because
                    // getDouble throws JSONException if a key is missing or not numeric.
                    val achievementFilter = AchievementFilter.fromJson(JSONObject(constraintString))
                    val filteredList = achievements.filter {
                        // The rating each achievement is checked against depends on its
                        // getFilter() value. For example, an achievement whose value is "moto" is
                        // tested against the value stored under "ratingHelmet", and any value
                        // other than "", "moto" or "car" never matches.
                        val matches = when {
                            it.getFilter().isEmpty() -> it.matchesRule(achievementFilter.driverRating)
                            it.getFilter() == "moto" -> it.matchesRule(achievementFilter.helmetRating)
                            it.getFilter() == "car" -> it.matchesRule(achievementFilter.motorcycleRating)
                            else -> false
                        }
                        // Each dropped achievement is passed to removeAchievement here, during
                        // filtering rather than at publish time.
                        if (!matches)
                            removeAchievement(it)
                        matches
                    }
                    results.values = filteredList
                }
                return results
            }

            @Suppress("UNCHECKED_CAST")
            override fun publishResults(
                constraint: CharSequence?,
                results: FilterResults?
            ) {
                if (results != null) {
                    // The cast relies on performFiltering always storing a List<Achievement> in
                    // values.
                    filteredAchievements = results.values as List<Achievement>
                    // The whole list is redrawn because the new list may differ at any position.
                    notifyDataSetChanged()
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AchievementViewHolder {
        return AchievementViewHolder(
            AchievementBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: AchievementViewHolder, position: Int) {
        holder.bind(filteredAchievements[position], addAchievement, removeAchievement)
    }

    override fun getItemCount() = filteredAchievements.size

    data class AchievementFilter(
        val ratingDriver: Double,
        val ratingMotorcycle: Double,
        val ratingHelmet: Double
    ) {
        /**
         * These getters return the constructor values under other names: driverRating gives
         * ratingDriver, helmetRating gives ratingHelmet, and motorcycleRating gives
         * ratingMotorcycle.
         */
        val driverRating: Double get() = ratingDriver
        val helmetRating: Double get() = ratingHelmet
        val motorcycleRating: Double get() = ratingMotorcycle

        /**
         * Writes the same three keys that fromJson reads, so toJson().toString() can be passed as
         * the filter constraint.
         */
        fun toJson(): JSONObject {
            val json = JSONObject()
            json.put("ratingDriver", ratingDriver)
            json.put("ratingMotorcycle", ratingMotorcycle)
            json.put("ratingHelmet", ratingHelmet)
            return json
        }

        companion object {
            fun fromJson(json: JSONObject): AchievementFilter {
                return AchievementFilter(
                    json.getDouble("ratingDriver"),
                    json.getDouble("ratingMotorcycle"),
                    json.getDouble("ratingHelmet")
                )
            }
        }
    }

    class AchievementViewHolder(val binding: AchievementBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(
            achievement: Achievement,
            addAchievement: (Achievement) -> Unit,
            removeAchievement: (Achievement) -> Unit
        ) {
            with(binding) {
                // Holders are recycled, so the background is reset from the model on every bind
                // rather than kept from an earlier item.
                updateBackground(achievement.isLoaded)
                buttonAchievement.text = achievement.getLabel()
                // The button's selected state is set to the opposite of the model's loaded state
                // and then copied into the model, so the two stay in step after a rebind.
                buttonAchievement.setOnClickListener { view ->
                    view.isSelected = !achievement.isLoaded
                    // For example, if isLoaded was false, the view becomes selected, isLoaded
                    // turns true and addAchievement is called; a second click reverses all three.
                    if (view.isSelected) {
                        achievement.isLoaded = true
                        addAchievement(achievement)
                    } else {
                        achievement.isLoaded = false
                        removeAchievement(achievement)
                    }
                    // Redraws the background after the flag changes, so the button matches the
                    // model without a rebind.
                    updateBackground(achievement.isLoaded)
                }
            }
        }

        private fun updateBackground(selected: Boolean) {
            val button: View = binding.buttonAchievement
            // Picks one of two drawable resources depending on whether the achievement is loaded.
            val background = if (selected) 2131231094 else 2131231095
            button.background = ContextCompat.getDrawable(button.context, background)
        }
    }
}
