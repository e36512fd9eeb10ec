/*
 * Reports scrolling two ways: a 0..1 ratio of how far the banner has moved past the header, and
 * the index of the section in view, sent only on change. setBanner and setArrayDistance supply the
 * inputs.
 */
package com.zendelia.funlife.ui.widget.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ScrollView

/**
 * 商品详情的滚动：按轮播图滚出的比例（0..1）通知标题栏渐变，滚到新的区域时通知对应的 tab
 */
class DetailScrollView(context: Context, attrs: AttributeSet?) : ScrollView(context, attrs) {

    interface OnScrollChangedColorListener {
        fun onChangedFirstColor(percentage: Float)
        fun onChangedSecondColor(percentage: Float)
        fun onChanged(percentage: Float)
    }

    private var colorListener: OnScrollChangedColorListener? = null
    private var indicateListener: ((Int) -> Unit)? = null
    private var banner: View? = null
    private var headerHeight = 0
    private var distances: List<Int> = emptyList()
    private var selected = 0

    fun setOnScrollChangedColorListener(listener: OnScrollChangedColorListener) {
        colorListener = listener
    }

    fun setOnSelectedIndicateChangedListener(listener: (Int) -> Unit) {
        indicateListener = listener
    }

    fun setBanner(banner: View, headerHeight: Int) {
        this.banner = banner
        this.headerHeight = headerHeight
    }

    /** 各区域的滚动位置，与 tab 一一对应 */
    fun setArrayDistance(distances: ArrayList<Int>) {
        this.distances = distances
    }

    fun setPosition(position: Int) {
        // A position outside distances scrolls to the top.
        smoothScrollTo(0, distances.getOrElse(position) { 0 })
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        // With banner 800 and header 200, the range is 600, so t = 300 gives 0.5. A missing banner
        // or a range of zero or less gives 1.
        val range = (banner?.height ?: 0) - headerHeight
        colorListener?.onChanged(if (range <= 0) 1f else (t.toFloat() / range).coerceIn(0f, 1f))
        // Picks the last section start at or above t: with [0, 1200, 2500] and t = 1500 that is 1,
        // and t before every start gives 0.
        val index = distances.indexOfLast { t >= it }.coerceAtLeast(0)
        if (index != selected) {
            selected = index
            indicateListener?.invoke(index)
        }
    }
}
