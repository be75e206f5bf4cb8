package com.mivodor.android.dilangolibrary.views

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar

/**
 * The spinning progress view the screens show while a request runs; they only change its
 * visibility.
 */
class ProgressOnta @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null)
    : ProgressBar(context, attrs, android.R.attr.progressBarStyle) {

    init {
        isIndeterminate = true
    }
}
