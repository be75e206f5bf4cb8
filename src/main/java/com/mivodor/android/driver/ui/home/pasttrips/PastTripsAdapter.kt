/*
 * Shows trips as rows of pickup address, drop-off address, start time and amount.
 * PastTripsFragment fills it one page at a time through addItems, and empties it with clearAll
 * when the trip type changes. Both of these change mList in place and then call
 * notifyDataSetChanged.
 */
package com.mivodor.android.driver.ui.home.pasttrips

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import android.widget.TextView

import com.mivodor.android.dilangolibrary.common.inflate
import com.mivodor.android.dilangolibrary.common.toCalendar
import com.mivodor.android.dilangolibrary.common.toReadableString
import com.mivodor.android.dilangolibrary.data.model.TripWithAllData
import com.mivodor.android.driver.R

/**
 * mList is the caller's list itself and is changed directly by addItems and clearAll.
 */
class PastTripsAdapter(var mList:ArrayList<TripWithAllData>) : RecyclerView.Adapter<PastTripsAdapter.MyViewHolder>(){

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PastTripsAdapter.MyViewHolder {
        return MyViewHolder(parent)
    }

    override fun getItemCount(): Int {
        return mList.size

    }

    override fun onBindViewHolder(holder: PastTripsAdapter.MyViewHolder, position: Int) {
        holder?.bind(mList[position])
    }
    fun addItems(items:List<TripWithAllData>)
    {
        mList.addAll(items)
        this.notifyDataSetChanged()
    }
    fun clearAll()
    {
        mList.clear()
        this.notifyDataSetChanged()
    }
    inner class MyViewHolder(parent: ViewGroup)
        : RecyclerView.ViewHolder(parent.inflate(R.layout.listitem_pasttrip)) {
        fun bind(trip: TripWithAllData) {
            itemView.findViewById<TextView>(R.id.txtPickup).text=trip.startAddress
            itemView.findViewById<TextView>(R.id.txtDropOff).text=trip.endAddress
            // startTime is turned into a Calendar and then into a short weekday, the day, a short
            // month, a four-digit year and 24-hour time. If the conversion gives null, the text is
            // set to null.
            itemView.findViewById<TextView>(R.id.txtTime).text=trip.startTime.toCalendar()?.toReadableString("E, d MMM yyyy HH:mm")
            // The amount is prefixed with "Rs. " and shown to two decimals. For example, 250.0
            // shows as "Rs. 250.00".
            itemView.findViewById<TextView>(R.id.txtAmount).text="Rs. "+roundToDecimals(trip.amount,2)

        }
        /**
         * Always uses "%.2f", so the result has two decimals whatever value numDecimalPlaces
         * holds.
         */
        fun roundToDecimals(number: Double, numDecimalPlaces: Int): String {
            return "%.2f".format(number)
        }
    }

}
