package com.view.true_.idcall.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView

/**
 * The view type of a row is the layout id that getLayoutId gives for it, so getViewHolder can
 * switch on the layout. Every holder must implement Binder for the type it shows.
 */
abstract class GenericAdapter<T>(private var items: MutableList<T>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Every item the adapter was made with; search always starts from this list.
     */
    private val allItems: List<T> = ArrayList(items)

    interface Binder<T> {
        fun bind(data: T)
    }

    interface Searchable {
        fun getSearchCriteria(): String
    }

    @LayoutRes
    protected abstract fun getLayoutId(position: Int, obj: T): Int

    protected abstract fun getViewHolder(view: View, viewType: Int): RecyclerView.ViewHolder

    override fun getItemViewType(position: Int) = getLayoutId(position, items[position])

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
        return getViewHolder(view, viewType)
    }

    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as Binder<T>).bind(items[position])
    }

    override fun getItemCount() = items.size

    /**
     * Keeps the items whose search criteria contain the query, ignoring case; an empty query
     * shows them all. Items that are not Searchable never match a non-empty query. The callback
     * then says whether any item is shown.
     */
    fun search(query: String, callback: ((Boolean) -> Unit)?) {
        items = if (query.isEmpty()) {
            ArrayList(allItems)
        } else {
            allItems.filter {
                it is Searchable && it.getSearchCriteria().contains(query, true)
            }.toMutableList()
        }
        notifyDataSetChanged()
        callback?.invoke(items.isNotEmpty())
    }
}
