/*
 * Binds a list of Country values to rows showing a flag and a name, with position 0 reserved for a
 * fixed fastest-server row. updateData replaces the whole list and redraws, and each country row
 * forwards taps to the onItemClicked lambda.
 */
package com.torvatix.octovpn.ui.servers

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.anchorfree.partner.api.data.Country
import com.torvatix.octovpn.R
import java.util.Locale

class ServerListAdapter(
    val onItemClicked: (item: Country) -> Unit
) : RecyclerView.Adapter<ServerListAdapter.ServerViewHolder>() {

    private val datalist = ArrayList<Country>()

    fun updateData(newData: List<Country>) {
        datalist.clear()
        datalist.addAll(newData)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ServerViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.server_list_item, parent, false)
        return ServerViewHolder(view)
    }

    override fun getItemCount(): Int = datalist.size

    override fun onBindViewHolder(holder: ServerViewHolder, position: Int) {
        // The first list entry is never bound, so callers must put a placeholder at index 0 or
        // that country is hidden.
        if (position == 0) {
            holder.setFirstRow()
        } else {
            holder.bind(datalist[position])
        }
    }

    inner class ServerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun setFirstRow() {
            itemView.findViewById<ImageView>(R.id.country_flag).apply {
                setImageResource(
                    resources.getIdentifier(
                        "drawable/ic_speedlogo",
                        null,
                        context.packageName
                    )
                )
            }
            itemView.findViewById<TextView>(R.id.region_title).apply {
                text = "Select Fastest Server"
            }
            // Holders are recycled, so one once bound to a country would keep that listener;
            // clearing it makes the top row untappable.
            itemView.setOnClickListener(null)

        }

        fun bind(item: Country) {
            // Pairs the device language with the country code so displayCountry gives the name in
            // the user's language, e.g. language en with DE gives Germany.
            val objLocale = Locale(Locale.getDefault().language, item.country)
            itemView.findViewById<ImageView>(R.id.country_flag).apply {
                // The flag is looked up by the lowercased code, so code DE needs a drawable named
                // de.
                setImageResource(
                    resources.getIdentifier(
                        "drawable/${item.country.lowercase()}",
                        null,
                        context.packageName
                    )
                )
            }
            itemView.findViewById<TextView>(R.id.region_title).text = objLocale.displayCountry

            itemView.setOnClickListener { onItemClicked.invoke(item) }
        }
    }
}
