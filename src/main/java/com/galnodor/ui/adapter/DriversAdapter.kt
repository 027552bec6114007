/*
 * Shows drivers as rows with a photo, a name and vehicle text, and hands the row's driver to the
 * callback when its delete button is tapped. The holder keeps the last bound driver, so the click
 * listener, set once at creation, reports the driver currently shown.
 */
package com.galnodor.ui.adapter

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.galnodor.R
import com.galnodor.databinding.DriverItemBinding
import com.galnodor.models.Driver

class DriversAdapter(private val drivers: List<Driver>, private val onClick: (Driver) -> Unit) : RecyclerView.Adapter<DriversAdapter.DriverViewHolder>() {

    inner class DriverViewHolder(private val binding: DriverItemBinding) : RecyclerView.ViewHolder(binding.root) {

        private lateinit var driver: Driver

        init {
            binding.deleteButton.setOnClickListener { onClick(driver) }
        }

        private fun loadImage(url: String, context: Context) {
            // A blank URL loads the default driver image with no network request. Any other value
            // is parsed as a URI and shows that same image as a placeholder until the photo loads.
            if (url.isBlank()) {
                Glide.with(context).load(R.drawable.driver).circleCrop().into(binding.photo)
            } else {
                Glide.with(context).load(Uri.parse(url)).circleCrop().placeholder(R.drawable.driver).into(binding.photo)
            }
        }

        fun bind(driver: Driver) {
            this.driver = driver
            // The default image is loaded first, so a recycled row never keeps the previous
            // driver's photo when this driver has none.
            loadImage("", binding.root.context)
            binding.driverName.text = driver.name
            binding.driverModel.text = binding.root.context.getString(R.string.driver_model, driver.motorcycleModel, driver.carColor)
            driver.photoUrl?.let {
                loadImage(it, binding.root.context)
            }
        }
    }

    override fun onBindViewHolder(holder: DriverViewHolder, position: Int) {
        val driver = drivers[position]
        driver?.let { holder.bind(it) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DriverViewHolder {
        val binding = DriverItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return DriverViewHolder(binding)
    }

    override fun getItemCount(): Int = drivers.size

}
