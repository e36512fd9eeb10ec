/*
 * Gives each item a right gap of verticalSpan and a bottom gap of horizontalSpan, and paints both
 * gaps in one color. Builder collects the values, and showLastLine decides whether the item at the
 * last adapter position gets its gap.
 */
package com.zendelia.funlife.ui.widget.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.annotation.ColorInt
import androidx.annotation.DimenRes
import androidx.recyclerview.widget.RecyclerView

/**
 * 列表间隔：每项右边 verticalSpan、下边 horizontalSpan（px），用 color 填充；showLastLine 为 false 时最后一项没有间隔
 */
class GridItemDecoration private constructor(
    private val verticalSpan: Int,
    private val horizontalSpan: Int,
    color: Int,
    private val showLastLine: Boolean
) : RecyclerView.ItemDecoration() {
    private val paint = Paint().apply { this.color = color }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // With 10 items, only adapter position 9 counts as last.
        val last = parent.getChildAdapterPosition(view) == state.itemCount - 1
        if (!last || showLastLine) outRect.set(0, 0, verticalSpan, horizontalSpan)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            // The right strip covers the child's full height.
            c.drawRect(child.right.toFloat(), child.top.toFloat(), (child.right + verticalSpan).toFloat(), child.bottom.toFloat(), paint)
            // The bottom strip runs to right + verticalSpan, so it also fills the corner where the
            // two strips meet.
            c.drawRect(child.left.toFloat(), child.bottom.toFloat(), (child.right + verticalSpan).toFloat(), (child.bottom + horizontalSpan).toFloat(), paint)
        }
    }

    class Builder(private val context: Context) {
        private var verticalSpan = 0
        private var horizontalSpan = 0
        /**
         * 0 is a fully transparent color int, so without setColor the gaps show whatever is behind
         * them.
         */
        private var color = 0
        private var showLastLine = true

        /**
         * Truncates toward zero, so 1.5f gives 1 px.
         */
        fun setVerticalSpan(px: Float) = apply { verticalSpan = px.toInt() }

        /**
         * Reads a dimension resource and converts it to whole pixels.
         */
        fun setHorizontalSpan(@DimenRes id: Int) = apply { horizontalSpan = context.resources.getDimensionPixelSize(id) }

        fun setColor(@ColorInt color: Int) = apply { this.color = color }

        fun setShowLastLine(show: Boolean) = apply { showLastLine = show }

        fun build(): RecyclerView.ItemDecoration = GridItemDecoration(verticalSpan, horizontalSpan, color, showLastLine)
    }
}
