/*
 * Lists Country entries in a RecyclerView, one row per country with its name and its dial code in
 * parentheses, and reports a tapped country through a lambda. setItems fills both the full list
 * and the shown list; the Filter narrows the shown list by name and publishResults swaps it in.
 * Counts and binds read only the shown list. setOnClickListener has to be called before any row is
 * tapped, because the lambda is read at tap time.
 */
package com.view.true_.idcall.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.view.true_.idcall.R
import com.view.true_.idcall.datas.Country

class CountryAdapter : RecyclerView.Adapter<CountryAdapter.ViewHolder>(), Filterable {

    /**
     * items keeps every country for the filter to search; filterItems is what the rows show, and
     * publishResults replaces it with a new list.
     */
    private val items = ArrayList<Country>()
    private var filterItems = ArrayList<Country>()

    /**
     * Read on each tap rather than at bind time, so setting a new lambda also changes the target
     * for rows already on screen.
     */
    private lateinit var listener: (Country) -> Unit

    /**
     * Copies the entries into both lists and shows all of them, which clears any filter result in
     * effect.
     */
    fun setItems(items: List<Country>) {

        this.items.clear()
        filterItems.clear()
        this.items.addAll(items)
        filterItems.addAll(items)
        notifyDataSetChanged()
    }

    fun setOnClickListener(listener: (Country) -> Unit) {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_country, parent, false))
    }

    override fun getItemCount(): Int {
        return filterItems.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.onBind(filterItems[position])
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(charSequence: CharSequence): FilterResults {

                val s = charSequence.toString()
                // Case-insensitive substring match on the name only. An empty query shows every
                // country. The result is built off the main thread; publishResults shows it.
                val filtered = if (s.isEmpty()) ArrayList<Country>(items) else {
                    val resultList = ArrayList<Country>()
                    for (country in items) {
                        // Example: "ind" keeps "India" and "Indonesia", while a query such as
                        // "+91" matches nothing unless a name contains that text.
                        if (country.name.contains(s, true)) {
                            resultList.add(country)
                        }
                    }
                    resultList
                }


                val results = FilterResults()
                results.values = filtered
                return results
            }

            override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
                filterItems = results?.values as ArrayList<Country>
                notifyDataSetChanged()
            }
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun onBind(country: Country) {
            itemView.findViewById<TextView>(R.id.tv_title).text = country.name
            // Example: a dialCode of "+44" is shown as "(+44)".
            itemView.findViewById<TextView>(R.id.tv_code).text = "(" + country.dialCode + ")"

            itemView.setOnClickListener {
                listener.invoke(country)
            }
        }
    }
}
