/*
 * On API 21 and 22, builds the WebView with a context created from an empty Configuration. It also
 * reports vertical scroll as a ratio of the header height to an optional listener.
 */
package com.zendelia.funlife.ui.widget.view

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.util.AttributeSet
import android.webkit.WebView

/**
 * 修复 Android 5.x 上创建 WebView 的崩溃；全屏页面滑动时按 滑动距离/标题栏高度 回调标题栏渐变
 */
class LollipopFixedWebView(context: Context, attrs: AttributeSet?) : WebView(fixedContext(context), attrs) {
    private var headerHeight = 0
    private var scrollListener: ((Float) -> Unit)? = null

    fun setHeaderHeight(height: Int) {
        headerHeight = height
    }

    fun setOnScrollChangedColorListener(listener: ((Float) -> Unit)?) {
        scrollListener = listener
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        // Not clamped: with header 300, t = 150 gives 0.5 and t = 600 gives 2. A header height of
        // 0 sends nothing, avoiding division by zero.
        if (headerHeight > 0) scrollListener?.invoke(t.toFloat() / headerHeight)
    }

    companion object {
        /**
         * Runs before the superclass constructor because it computes that constructor's argument;
         * other API levels keep the given context.
         */
        private fun fixedContext(context: Context): Context =
            if (Build.VERSION.SDK_INT in 21..22) context.createConfigurationContext(Configuration()) else context
    }
}
