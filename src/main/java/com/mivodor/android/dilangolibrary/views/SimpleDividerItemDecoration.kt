/*
 * Draws, above the items, a line along the bottom edge of each attached child except the last,
 * spanning the list inside its side padding.
 */
package com.mivodor.android.dilangolibrary.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.support.v7.widget.RecyclerView

/**
 * Draws a thin gray line between the rows of a list (none after the last row).
 */
class SimpleDividerItemDecoration(context: Context) : RecyclerView.ItemDecoration() {

    /**
     * The stroke width equals the screen density, so about 1 dp: 3 px at density 3.0.
     */
    private val paint = Paint().apply {
        color = Color.LTGRAY
        strokeWidth = context.resources.displayMetrics.density
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val left = parent.paddingLeft.toFloat()
        val right = (parent.width - parent.paddingRight).toFloat()
        for (i in 0 until parent.childCount - 1) {
            val y = parent.getChildAt(i).bottom.toFloat()
            c.drawLine(left, y, right, y, paint)
        }
    }
}
