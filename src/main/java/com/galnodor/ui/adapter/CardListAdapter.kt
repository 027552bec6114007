/*
 * Shows a list of payment cards, each row with a brand icon and its last four digits, and colors
 * the row that matches the card and payment method stored in the passenger preferences. Tapping a
 * row writes its card id to those preferences, redraws every row so the highlight follows the new
 * id, and then passes a fixed string to the click callback.
 */
package com.galnodor.ui.adapter

import android.annotation.SuppressLint
import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.galnodor.R
import com.galnodor.data.CardType
import com.galnodor.data.PassengerPreferences
import com.galnodor.databinding.CardInfoItemBinding
import com.galnodor.models.PaymentCard

class CardListAdapter(
    private val cards: List<PaymentCard>,
    private val itemClickListener: ValueCallback<String>,
    private val sessionManager: PassengerPreferences
) : RecyclerView.Adapter<CardListAdapter.CardViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CardViewHolder {
        val binding = CardInfoItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return CardViewHolder(binding)
    }

    override fun onBindViewHolder(holder: CardViewHolder, position: Int) {
        val card = cards[position]
        holder.bind(card)
    }

    override fun getItemCount(): Int = cards.size

    /**
     * Rebinds every row so the highlight reflects whatever card id and payment method the
     * preferences hold right now.
     */
    fun refresh(){
        notifyDataSetChanged()
    }
    inner class CardViewHolder(private val binding: CardInfoItemBinding) :
        RecyclerView.ViewHolder(binding.root) {
        /**
         * Set by bind; it stays null until the holder is first bound, so a tap before that does
         * nothing.
         */
        private var card: PaymentCard? = null

        private val activeColor = "#FFFFFF"
        @SuppressLint("ResourceType")
        private val activeTextColor = binding.root.context.resources.getString(R.color.card_selected)

        private val inactiveColor = "#000000"
        private val inactiveTextColor = "#FFFFFF"

        init {
            // The listener is attached once per holder and reads the card field at tap time, so a
            // recycled holder acts on the card it was last bound to. The preference is written
            // before notifyDataSetChanged so the rebind sees the new card id.
            binding.cardContainer.setOnClickListener{
                card?.let{
                    sessionManager.creditCard = it.cardId
                    notifyDataSetChanged()
                    itemClickListener.onValue("VD5cfPDBvE")
                }
            }
        }

        fun bind(card: PaymentCard) {
            this.card = card
            val cardType = CardType.fromNumber(card.firstFourDigits)
            
            // Any type other than VISA, including one fromNumber cannot place, gets the Mastercard
            // icon.
            if(cardType == CardType.VISA){
                binding.iconCard.setImageDrawable(ContextCompat.getDrawable(binding.root.context, R.drawable.visa_icon))
            }else{
                binding.iconCard.setImageDrawable(ContextCompat.getDrawable(binding.root.context, R.drawable.mastercard_icon))
            }

            // Both must hold: the stored payment method equals the same string the click handler
            // reports, and the stored card id is this card's.
            if(sessionManager.paymentMethodActive == "VD5cfPDBvE" && sessionManager.creditCard == card.cardId){
                applyColors(activeColor, activeTextColor)
            }else {
                applyColors(inactiveColor, inactiveTextColor)
            }
            binding.labelCardFinalNumber.text = card.lastFourDigits;
        }

        /**
         * The first argument colors the three labels and the second fills the card background.
         */
        private fun applyColors(textColor: String, backgroundColor: String) {
            binding.cardContainer.setCardBackgroundColor(Color.parseColor(backgroundColor))
            binding.labelPrefix.setTextColor(Color.parseColor(textColor))
            binding.labelCardFinalNumber.setTextColor(Color.parseColor(textColor))
            binding.labelCardType.setTextColor(Color.parseColor(textColor))
        }
    }
}
