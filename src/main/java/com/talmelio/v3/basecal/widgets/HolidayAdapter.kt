/*
 * Backs a RecyclerView that shows one HolidayItemView per HolidayEntry. The adapter keeps the full
 * Holidays set and a separately built filtered set, and binding, counting and the current index
 * all read the filtered one. filter rebuilds that set by keeping only the codes that match the
 * given texts, dropping tuples and entries left empty, and remapping the pivot. clearFilter points
 * back at the full set.
 */
package com.talmelio.v3.basecal.widgets

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import holiday.data.HolidayEntry
import holiday.data.HolidayTuple
import holiday.data.Holidays

class HolidayAdapter(private val dataSet: Holidays, private val context: Context) : RecyclerView.Adapter<HolidayAdapter.HolidayViewHolder>() {
    /**
     * Starts as the very same object as dataSet, so until filter runs the adapter shows
     * everything.
     */
    private var filteredDataSet = dataSet

    class HolidayViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HolidayViewHolder {
        val pool = dataSet.maxSubItems
        /**
         * Each view preallocates maxSubItems reusable slots, and HolidayItemView indexes them by
         * tuple position, so no entry may have more tuples than this.
         */
        return HolidayViewHolder(HolidayItemView(context, pool))
    }

    override fun onBindViewHolder(holder: HolidayViewHolder, position: Int) {
        val holidays = holder.itemView as HolidayItemView
        // Only data is assigned here; the view reads it when it is next measured and drawn.
        holidays.data = filteredDataSet.data[position]
        holidays.position = position
    }

    override fun getItemCount(): Int {
        return filteredDataSet.data.size
    }

    /**
     * When isState is true, codes are matched on state, otherwise on category, and a match needs
     * an exact string in text.
     */
    fun filter(isState: Boolean, text: List<String>) {
        var pivot = 0
        val list = ArrayList<HolidayEntry>()
        var index = 0
        dataSet.data.forEachIndexed { i, entry ->
            val tuples = ArrayList<HolidayTuple>()
            entry.tuples.forEach { tuple ->
                val codes = tuple.codes.filter {
                    if (isState) text.contains(it.state) else text.contains(it.category)
                }
                if (codes.isNotEmpty()) {
                    tuples.add(HolidayTuple(tuple.text, codes, tuple.moon))
                }
            }
            // Map the original pivot to the number of filtered entries kept so far
            if (i == dataSet.pivot) {
                // index counts the entries kept before this one, so the pivot lands on the pivot
                // entry itself if it survives, else on the next kept entry. Example: pivot 5 with
                // entries 1 and 3 dropped gives 3.
                pivot = index
            }
            if (tuples.isNotEmpty()){
                list.add(HolidayEntry(entry.titles, entry.eDate, tuples))
                index++
            }
        }
        // maxSubItems and panjika carry over unchanged, so views created earlier stay valid.
        filteredDataSet = Holidays(pivot, list, dataSet.maxSubItems, dataSet.panjika)
        this.notifyDataSetChanged()
    }

    fun clearFilter() {
        filteredDataSet = this.dataSet
        this.notifyDataSetChanged()
    }

    /**
     * Reports the pivot of whichever set is shown.
     */
    fun getCurrentIndex(): Int {
        return filteredDataSet.pivot
    }
}
