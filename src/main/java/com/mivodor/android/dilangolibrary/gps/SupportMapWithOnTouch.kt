/*
 * Wraps the map fragment's view in a FrameLayout that reports each touch-down to an optional
 * listener before passing the event on to the map. onCreateView keeps the inner map view and
 * returns the wrapper, but getView returns the inner map view instead.
 */
package com.mivodor.android.dilangolibrary.gps

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.google.android.gms.maps.SupportMapFragment

class SupportMapWithOnTouch : SupportMapFragment() {

    lateinit var touchView: TouchableWrapper
    var mapView: View? = null
    fun newInstance(): SupportMapWithOnTouch {
        return SupportMapWithOnTouch()
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            parent: ViewGroup?,
            savedInstanceState: Bundle?): View? {
        mapView = super.onCreateView(inflater, parent, savedInstanceState)
        touchView = TouchableWrapper(context!!)
        touchView.addView(mapView)
        return touchView
    }

    override fun getView(): View? {
        return mapView
    }

    private var listener: OnTouchListener? = null

    fun setOnTouchListener(listener: OnTouchListener) {
        this.listener = listener
    }

    interface OnTouchListener {
        fun onTouch()
    }

    inner class TouchableWrapper(context: Context) : FrameLayout(context) {

        override fun dispatchTouchEvent(event: MotionEvent): Boolean {
            // Only ACTION_DOWN triggers the listener, once per gesture. The event is never
            // consumed here.
            when (event.action) {
                MotionEvent.ACTION_DOWN -> listener?.onTouch()
            }
            return super.dispatchTouchEvent(event)
        }
    }
}
