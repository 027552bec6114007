/*
 * Lists coupons stored as Parse objects, marks at most one of them as selected by its object id,
 * and opens a detail screen for a tapped coupon. The adapter owns the selected id, and each bind
 * compares it with the row's object id to choose the button's label and background. Tapping the
 * button toggles the selection through the list fragment and then redraws every row, so the
 * previous selection loses its applied look. Tapping elsewhere on the row copies the coupon's
 * fields into extras for the detail activity.
 */
package com.galnodor.ui.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.galnodor.R
import com.galnodor.databinding.CouponsViewBinding
import com.galnodor.ui.coupons.CouponsDescription
import com.galnodor.ui.coupons.CouponsListFragment
import com.parse.ParseObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class CouponsAdapter( private var couponsList: ArrayList<ParseObject>, private val itemClickListener: CouponsListFragment, private var selectedCouponId: String?) : RecyclerView.Adapter<CouponsAdapter.CouponViewHolder>() {

    /**
     * A coupon not yet in the list becomes the selection and goes to the top. A coupon already
     * present changes nothing, not even the selection.
     */
    fun addCoupon(coupon: ParseObject) {
        if (!couponsList.contains(coupon)) {
            selectedCouponId = coupon.objectId
            couponsList.add(0, coupon)
            notifyDataSetChanged()
        }
    }

    inner class CouponViewHolder(private val binding: CouponsViewBinding, onActivateCouponClicked: (Int) -> Unit, onClickCoupon: (ParseObject) -> Unit) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Set on each bind, so the row click acts on the coupon the holder currently shows, even
         * after the holder is recycled.
         */
        private lateinit var promotions: ParseObject

        init {
            binding.root.setOnClickListener {
                onClickCoupon(promotions)
            }
            binding.codeboxButtonActive.setOnClickListener {
                // The position is read at click time, not when the holder is created, so it
                // follows the row after the list changes; it is -1 while the row is being removed,
                // and the click is then ignored.
                if (adapterPosition != RecyclerView.NO_POSITION) onActivateCouponClicked(adapterPosition)
            }
        }

        private fun formatExpiration(date: Date): String {
            return SimpleDateFormat(binding.root.context.getString(R.string.expire_coupon_template), Locale.getDefault()).format(date)
        }

        private fun setButtonBackground(resId: Int, button: Button, context: Context) {
            button.background = ContextCompat.getDrawable(context, resId)
        }

        @SuppressLint("SetTextI18n")
        fun bind(promotions: ParseObject, selectedCouponId: String?) {

            this.promotions = promotions

            binding.couponsMessage.text = promotions.getString("titulo")
            val expiration: Date? = promotions.getDate("data_expiracao")
            // With no expiration date the validity line is cleared, rather than left holding the
            // text of a previously bound coupon.
            binding.couponsValid.text = if (expiration != null) binding.root.context.getString(R.string.coupons_valid, formatExpiration(expiration)) else ""
            if (promotions.has("codigo")) {
                binding.couponsCode.text = binding.root.context.getString(R.string.coupons_code_template, promotions.getString("codigo"))
            } else {
                binding.couponsCode.text = ""
            }
            // Only the row whose object id equals the selected id gets the applied label and
            // active background. All other rows are reset to the activate look, which matters
            // because holders are reused.
            if (selectedCouponId == promotions.objectId) {
                binding.codeboxButtonActive.text = binding.root.context.getString(R.string.applied)
                setButtonBackground(R.drawable.activation_button_active, binding.codeboxButtonActive, binding.root.context)
            } else {
                binding.codeboxButtonActive.text = binding.root.context.getString(R.string.activate)
                setButtonBackground(R.drawable.activation_button, binding.codeboxButtonActive, binding.root.context)
            }
        }

    }

    override fun onBindViewHolder( holder: CouponsAdapter.CouponViewHolder, position: Int) {
        if (couponsList.isNotEmpty()) {
            val coupon = couponsList[position]
            holder.bind(coupon, selectedCouponId)
        }
    }

    override fun onCreateViewHolder( parent: ViewGroup, viewType: Int): CouponsAdapter.CouponViewHolder {
        val binding = CouponsViewBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return CouponViewHolder(binding, { position ->
            // Selecting the active coupon again deselects it
            val coupon = couponsList[position]
            // For example, with coupon A selected, tapping A calls releasePresenter and clears the
            // id, while tapping B calls selectCoupon(B) and makes B the selection; the full
            // refresh then redraws A with the activate button.
            if (selectedCouponId != coupon.objectId) {
                itemClickListener.selectCoupon(coupon)
                selectedCouponId = coupon.objectId
            } else {
                itemClickListener.releasePresenter()
                selectedCouponId = null
            }
            notifyDataSetChanged()
        }, { promotions ->
            val intent = Intent(parent.context, CouponsDescription::class.java)
            intent.putExtras(Bundle().apply {
                putString("titulo", promotions.getString("titulo"))
                // A fixed discount is sent as a double under "valor"; otherwise the percentage
                // goes as a string under "porcentagem", so the detail screen gets only one of the
                // two keys.
                if (promotions.has("valor_desconto")) {
                    putDouble("valor", promotions.getInt("valor_desconto").toDouble())
                } else {
                    putString("porcentagem", promotions.getInt("porcentagem_desconto").toString())
                }
                putBoolean("primeira_corrida", promotions.getBoolean("apenas_primeira_corrida"))
                putBoolean("isLimitedByDestinations", promotions.getBoolean("isLimitedByDestinations"))
                putBoolean("isLimitedOnePerUser", promotions.getBoolean("isLimitedOnePerUser"))
                val destinations = promotions.get("destinations") as ArrayList<Parcelable>?
                putParcelableArrayList("destinations", destinations)
                // The date uses the description template, not the shorter one used in the list
                // rows. With no date the extra is null.
                putString("data_expiracao", promotions.getDate("data_expiracao")?.let { SimpleDateFormat(binding.root.context.getString(R.string.expire_coupon_description_template), Locale.getDefault()).format(it) })
            })
            parent.context.startActivity(intent)
        })
    }

    override fun getItemCount(): Int = couponsList.size

}
