/*
 * Lists services as selectable rows with a title, a price or a to-be-determined label, an optional
 * struck-through higher price, a discount percentage and an icon. The selected service is held as
 * a serviceId string. It starts at the first active service and changes on tap, and then every row
 * is redrawn so only the match stays fully opaque. The tapped service is then passed to
 * itemClickListener.onValue.
 */
package com.galnodor.ui.adapter

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Paint
import android.net.Uri
import android.util.Base64
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.galnodor.R
import com.galnodor.databinding.ServiceItemBinding
import com.galnodor.models.Service2
import com.galnodor.utils.CurrencyFormatter
import com.galnodor.utils.hide
import com.galnodor.utils.show

class ServiceAdapter(
    private val services: ArrayList<Service2>,
    private val currency: String,
    private val itemClickListener: ValueCallback<Service2>
) :
    RecyclerView.Adapter<ServiceAdapter.ServiceViewHolder>() {

    /**
     * Left unset when services is empty; binds read it only when the list has entries.
     */
    private lateinit var selectItem: String

    init {
        if (services.isNotEmpty()) {
            var defaultService = services[0]
            try {
                // first throws NoSuchElementException when no service is active, and the catch
                // keeps services[0] as the default.
                defaultService = services.first { it.active }
            } catch (e: NoSuchElementException) { e.printStackTrace() }
            selectItem = defaultService.serviceId.toString()
        }
    }

    class ServiceViewHolder(val binding: ServiceItemBinding) :
        RecyclerView.ViewHolder(binding.root) {

        /**
         * Treats color as Base64 image data and returns true only if it decodes to a bitmap, which
         * is then set on the icon; a null color or undecodable bytes return false.
         */
        private fun loadBase64Image(color: String?): Boolean {
            color?.let {
                val imageAsBytes: ByteArray = Base64.decode(color, Base64.DEFAULT)
                BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.size)
                    ?.let {
                        binding.iconService.setImageBitmap(it)
                        return true
                    }
            }
            return false
        }

        private fun loadImageUrl(color: String, ctx: Context) {
            Glide.with(ctx)
                .load(Uri.parse(color))
                .into(binding.iconService)
        }

        fun bind(item: Service2, currency: String) {
            val context = binding.root.context
            binding.labelService.text = item.title

            // defaultFlag rows show the to-be-determined label instead of any amount and hide the
            // second price.
            if (item.defaultFlag) {
                binding.priceService.text = context.getString(R.string.price_to_be_determined)
                binding.otherValue.hide()
            } else {
                // A negative extraFee is shown as zero.
                val extraFee = if (item.extraFee < 0) 0.0 else item.extraFee
                binding.priceService.text = CurrencyFormatter.formatCurrency(extraFee, currency, context)

                var hourValue = item.hourValue
                // A negative bonus is added back as a positive amount: hourValue 10 with bonus -2
                // gives 12.
                if (item.bonus < 0)
                    hourValue += (item.bonus * -1) // Invert the value

                // The struck-through price shows only when the adjusted hourValue exceeds the raw
                // extraFee: with 12 against an extraFee of 9, 12 is shown crossed out; with an
                // extraFee of 12 or more it is hidden.
                if (hourValue == item.extraFee || hourValue < item.extraFee) {
                    binding.otherValue.hide()
                } else {
                    binding.otherValue.show()
                    binding.otherValue.text = CurrencyFormatter.formatCurrency(hourValue, currency, context)
                    binding.otherValue.paintFlags = binding.otherValue.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                }
            }

            val loaded = loadBase64Image(item.color)
            // When the Base64 decode fails, a non-null iconUrl is loaded with Glide; without one,
            // non-car services get the default mission icon.
            if (!loaded && item.iconUrl != null) { // We'll try the iconUrl option
                item.iconUrl?.let {
                    loadImageUrl(it, context)
                } ?: binding.iconService.setImageDrawable(
                    ContextCompat.getDrawable(
                        context,
                        R.drawable.ic_ganas_mission
                    )
                )
            } else if (!loaded && !item.isCar()) {
                binding.iconService.setImageDrawable(
                    ContextCompat.getDrawable(
                        context,
                        R.drawable.ic_ganas_mission
                    )
                ) // No base64 image and not a car service: fall back to the default icon
            }

            // The percentage is distance divided by hourValue, times 100, rounded to the nearest
            // integer with ties to even: distance 2.5 and hourValue 10 give 25.
            if (item.distance > 0.0) {
                binding.discountText.show()
                binding.discountText.text = context.getString(
                    R.string.discount_percentage,
                    Math.rint(item.distance/item.hourValue * 100).toInt()
                )
            } else {
                binding.discountText.hide()
            }

        }
    }

    override fun onBindViewHolder(holder: ServiceViewHolder, index: Int) {
        if (services.isNotEmpty()){
            val item = services[index]

            holder.bind(item, currency)

            holder.itemView.setOnClickListener { onServiceClicked(item) }

            val itemId = item.serviceId
            if (itemId == selectItem) holder.binding.container.alpha = 1f
            else
                holder.binding.container.alpha = 0.5f
        }

    }

    /**
     * The selection is updated and the rows are redrawn before the listener runs.
     */
    private fun onServiceClicked(service: Service2) {
        selectItem = service.serviceId.toString()
        notifyDataSetChanged()
        itemClickListener.onValue(service)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ServiceViewHolder {
        return ServiceViewHolder(
            ServiceItemBinding.inflate(
                LayoutInflater.from(parent.context),
                parent, false
            )
        )
    }

    override fun getItemCount(): Int = services.size

}
