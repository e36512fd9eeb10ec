/*
 * Draws count dots centered horizontally, coloring the dot at current with the primary color.
 * bindIndicator sets the count and then follows the pager's selected page; refresh resets to the
 * first dot.
 */
package com.zendelia.funlife.ui.widget.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.viewpager2.widget.ViewPager2
import com.zendelia.funlife.R
import com.zendelia.funlife.utils.ext.dp

/**
 * 首页广告页的指示点，当前页为主题色
 */
class AdvertIndicator(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    private var count = 0
    private var current = 0
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    fun bindIndicator(viewPager: ViewPager2, count: Int) {
        refresh(count)
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                current = position
                invalidate()
            }
        })
    }

    fun refresh(count: Int) {
        this.count = count
        // Puts the highlight back on the first dot, whatever page the pager shows.
        current = 0
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val size = 6.dp.toFloat()
        // Each dot is one size wide with a one-size gap, so count dots span (2·count − 1)·size.
        // With width 300, size 18 and count 3, the span is 90 and start is 105, giving centers
        // 114, 150 and 186.
        val start = (width - (count * 2 - 1) * size) / 2
        for (i in 0 until count) {
            paint.color = context.getColor(if (i == current) R.color.colorPrimary else R.color.color_999999)
            canvas.drawCircle(start + i * 2 * size + size / 2, height / 2f, size / 2, paint)
        }
    }
}
