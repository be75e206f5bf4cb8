package com.mivodor.android.driver

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

/** The first view in this screen's window that shows [text]: links without an id (android:onClick), Snackbar texts. */
fun Activity.viewWithText(text: String): View? = findIn(window.decorView) { it is TextView && it.text.toString() == text }

private fun findIn(view: View, match: (View) -> Boolean): View? {
    if (match(view)) return view
    if (view is ViewGroup) for (i in 0 until view.childCount) findIn(view.getChildAt(i), match)?.let { return it }
    return null
}
