/*
 * A refresh header made of one centered label that is rewritten on each refresh state change.
 * setHasSecondLevel chooses the release text that also invites pulling further into the second
 * level.
 */
package com.zendelia.funlife.ui.widget.view

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import com.scwang.smart.refresh.layout.api.RefreshHeader
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smart.refresh.layout.simple.SimpleComponent
import com.zendelia.funlife.R

/**
 * 首页下拉刷新头：显示下拉状态；有二楼时提示继续下拉
 */
class HomeRefreshHeader(context: Context, attrs: AttributeSet?) : SimpleComponent(context, attrs, 0), RefreshHeader {
    private val label = TextView(context).apply {
        text = "下拉刷新"
        setTextColor(context.getColor(R.color.color_999999))
    }
    private var hasSecondLevel = false

    init {
        // addRule with CENTER_IN_PARENT means the parent takes relative layout params.
        addView(label, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply { addRule(CENTER_IN_PARENT) })
    }

    fun setHasSecondLevel(has: Boolean) {
        hasSecondLevel = has
    }

    override fun onStateChanged(refreshLayout: RefreshLayout, oldState: RefreshState, newState: RefreshState) {
        label.text = when (newState) {
            RefreshState.ReleaseToRefresh -> if (hasSecondLevel) "释放刷新，继续下拉进入二楼" else "释放刷新"
            RefreshState.ReleaseToTwoLevel -> "释放进入二楼"
            // The released and refreshing states share one text, and every other state, None
            // included, shows the initial pull text.
            RefreshState.Refreshing, RefreshState.RefreshReleased -> "正在刷新…"
            else -> "下拉刷新"
        }
    }
}
