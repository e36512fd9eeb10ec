/*
 * Overlays a loading, empty or error view on top of the layout's own children, keeping at most one
 * overlay in stateView. showContentView removes it. Each overlay is built on its call from the
 * current builder, so config only affects overlays built after it.
 */
package com.zendelia.funlife.ui.widget.status_view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.zendelia.funlife.R
import com.zendelia.funlife.utils.NetUtils

/**
 * 多状态布局：子布局为内容；加载中、空数据、加载失败时盖上对应的提示
 */
class StatusView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Default: no retry buttons and no listeners.
     */
    private var builder = StatusViewBuilder.Builder().build()
    private var stateView: View? = null

    fun config(builder: StatusViewBuilder) {
        this.builder = builder
    }

    fun showContentView() = showState(null)

    fun showLoadingView() = showState(ProgressBar(context))

    fun showEmptyView() = showState(message("暂无数据", builder.showEmptyRetry, builder.emptyRetryListener))

    /** 重试时没有网络则执行无网络重试（未设置时仍为失败重试） */
    fun showErrorView() = showState(message("加载失败，请稍后重试", builder.showErrorRetry) {
        val noNet = builder.noNetRetryListener
        // The no-network listener runs only when it is set and the network is down. Otherwise the
        // error listener runs, and if that is null the click does nothing.
        if (noNet != null && !NetUtils.isNetworkAvailable(context)) noNet.onClick(it) else builder.errorRetryListener?.onClick(it)
    })

    private fun message(text: String, retry: Boolean, listener: OnClickListener?) = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        gravity = Gravity.CENTER
        addView(TextView(context).apply {
            this.text = text
            this.gravity = Gravity.CENTER
            setTextColor(context.getColor(R.color.color_999999))
        })
        // With retry false there is no button, so the listener is never attached.
        if (retry) addView(TextView(context).apply {
            id = R.id.status_retry
            this.text = "重新加载"
            setTextColor(Color.WHITE)
            setBackgroundResource(R.drawable.corner_ec513d_20dp)
            setPadding(40, 12, 40, 12)
            setOnClickListener(listener)
        }, LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply { topMargin = 24 })
    }

    private fun showState(view: View?) {
        // Removing the old overlay first keeps a single one on screen.
        stateView?.let { removeView(it) }
        stateView = view?.also {
            // Text overlays get a white background that hides the content. The progress bar has
            // none, so content stays visible around it.
            if (it is LinearLayout) it.setBackgroundColor(Color.WHITE)
            // Clickable, so taps land on the overlay instead of the content beneath.
            it.isClickable = true
            // Added last, so it draws above the existing children.
            addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT).apply { gravity = Gravity.CENTER })
        }
    }
}
