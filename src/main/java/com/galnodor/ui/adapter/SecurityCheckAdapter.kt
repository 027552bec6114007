/*
 * Shows one row per security check with its name, an icon for its type and a check or error icon
 * for its state. Rows are inflated from account_doc_row, and each bind looks up the three views by
 * id.
 */
package com.galnodor.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galnodor.R
import com.galnodor.models.SecurityCheck
import com.galnodor.models.SecurityCheckType

class SecurityCheckAdapter(dataSet: List<SecurityCheck>) :
    RecyclerView.Adapter<SecurityCheckAdapter.DocumentViewHolder>() {

    private val items: List<SecurityCheck> = dataSet

    class DocumentViewHolder(private val view: View) :
        RecyclerView.ViewHolder(view) {
        fun bind(item: SecurityCheck) {
            // The !! makes the bind throw if account_doc_row lacks any of these ids.
            view.findViewById<TextView>(R.id.labelDocument)!!.text = item.name
            view.findViewById<ImageView>(R.id.iconDocument)!!
                .setImageResource(
                    when (item.type) {
                        SecurityCheckType.CRIMINAL_RECORD -> R.drawable.ic_ganas_id_card_plain_white
                        SecurityCheckType.DRIVERS_LICENSE -> R.drawable.ic_legal_document
                        SecurityCheckType.VEHICLE_DOCUMENTATION -> R.drawable.ic_ganas_bike_white
                    }
                )

            view.findViewById<ImageView>(R.id.documentState)!!
                .setImageResource(
                    if (item.isChecked)
                        R.drawable.outline_check_circle_24
                    else
                        R.drawable.outline_error_24
                )

        }
    }

    override fun onBindViewHolder(holder: DocumentViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DocumentViewHolder {
        return DocumentViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.account_doc_row, parent, false)
        )
    }

    override fun getItemCount(): Int = items.size

}
