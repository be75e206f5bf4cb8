package com.mivodor.android.dilangolibrary.views

import android.content.Context
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.MotionEvent

class DeactivatedViewPager : ViewPager {
    constructor(context: Context) : super(context)
    constructor(context: Context,attrs: AttributeSet):super(context, attrs)

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // Never allow swiping to switch between pages
        return false
    }

    override fun canScrollHorizontally(direction: Int): Boolean {
        // Never allow swiping to switch between pages
        return false
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        return false
    }
}
