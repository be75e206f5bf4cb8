/*
 * Shows payment methods in a RecyclerView. Each row gets the method's name and an image loaded by
 * Picasso from the method's image value, and tapping a row hands that method to onItemClick. mList
 * is the backing list: addItems and clearAll change it in place and then call
 * notifyDataSetChanged, so every visible row is bound again.
 */
package com.mivodor.android.driver.ui.home.myaccount

import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.mivodor.android.dilangolibrary.common.inflate
import com.mivodor.android.dilangolibrary.data.model.PaymentMethod
import com.mivodor.android.driver.R
import com.squareup.picasso.Picasso

/**
 * The adapter keeps and changes the very list it is given, so the caller's list grows and empties
 * with it.
 */
class PaymentMethodsAdapter(mList: ArrayList<PaymentMethod>) : RecyclerView.Adapter<PaymentMethodsAdapter.MyViewHolder>() {

    var mList = mList
    var contacts = listOf<PaymentMethod>()
    /**
     * Set by the host screen. While it is null, a tap only writes the log line.
     */
    var onItemClick: ((PaymentMethod) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PaymentMethodsAdapter.MyViewHolder {
        return MyViewHolder(parent)
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    override fun onBindViewHolder(holder: PaymentMethodsAdapter.MyViewHolder, position: Int) {
        holder?.bind(mList[position])
    }
    fun addItems(items:List<PaymentMethod>)
    {
        mList.addAll(items)
        this.notifyDataSetChanged()
    }
    fun clearAll()
    {
        mList.clear()
        this.notifyDataSetChanged()
    }
    /**
     * Inner, so that bind can reach mList and onItemClick of the owning adapter.
     */
    inner class MyViewHolder(parent: ViewGroup)
        : RecyclerView.ViewHolder(parent.inflate(R.layout.paymentmethod_item)) {
        fun bind(payment: PaymentMethod) {
            itemView.findViewById<TextView>(R.id.txtPayment).text = payment.name
            Picasso.get().load(payment.image)
                .into(itemView.findViewById<ImageView>(R.id.imgPayment))
            // adapterPosition is read when the tap happens, so the item handed on is the one at
            // the row's current position, not the one it was first bound with.
            itemView.setOnClickListener(object: View.OnClickListener {
                override fun onClick(p0: View?) {
                    onItemClick?.invoke(mList[adapterPosition])
                    Log.d("CLLLL","CCCCCk")
                }
            })
        }
        /**
         * Always formats with two decimal places through "%.2f". For example, 3.456 becomes
         * "3.46".
         */
        fun roundToDecimals(number: Double, numDecimalPlaces: Int): String {
            return "%.2f".format(number)
        }
    }

}
