/*
 * Binds data items to text rows with an optional leading icon, looked up by item value, and
 * reports row taps to the listener. The whole list is replaced through update.
 */
package com.oblera.formui.view.extras.filteredlist

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.oblera.formbuilder.entities.DataItem
import com.oblera.formui.R

class FilteredListAdapter(
    private var myDataset: List<DataItem>,
    private val fieldIcons: Map<String, Int>? = null,
    private val listener: (DataItem) -> Unit
) : RecyclerView.Adapter<FilteredListAdapter.MyViewHolder>() {

    class MyViewHolder(val view: ViewGroup) : RecyclerView.ViewHolder(view) {

        /**
         * A null icon becomes 0, which clears any start drawable left over from a recycled row;
         * the click listener is also replaced on each bind.
         */
        fun bind(dataItem: DataItem, icon: Int?, listener: (DataItem) -> Unit) {
            with(itemView) {
                findViewById<TextView>(R.id.textView).text = dataItem.text
                findViewById<TextView>(R.id.textView)
                    .setCompoundDrawablesWithIntrinsicBounds(icon ?: 0, 0, 0, 0)
                setOnClickListener {
                    listener(dataItem)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.formbuilder_filtered_list_item, parent, false) as ViewGroup
        return MyViewHolder(view)
    }

    /**
     * Icons are keyed by the item's value, not its text; items without an entry show no icon.
     */
    override fun onBindViewHolder(holder: MyViewHolder, position: Int) =
        holder.bind(myDataset[position], fieldIcons?.get(myDataset[position].value), listener)

    override fun getItemCount() = myDataset.size

    /**
     * Swaps the list reference and redraws every row, with no diffing.
     */
    fun update(items: List<DataItem>) {
        myDataset = items
        notifyDataSetChanged()
    }
}
