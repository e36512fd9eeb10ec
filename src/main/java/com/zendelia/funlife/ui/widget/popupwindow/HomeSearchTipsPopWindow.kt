/*
 * A wrap-size popup whose content is a styled hint text. Tapping the text dismisses it, and
 * isOutsideTouchable lets the popup be told about touches outside it.
 */
package com.zendelia.funlife.ui.widget.popupwindow

import android.content.Context
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import com.zendelia.funlife.R
import com.zendelia.funlife.utils.ext.dp

/**
 * 首页搜索提示，点击或点外面关闭
 */
class HomeSearchTipsPopWindow(context: Context) :
    PopupWindow(TextView(context), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT) {
    init {
        (contentView as TextView).apply {
            text = "搜索商品名称，领券购买更省钱"
            setTextColor(context.getColor(R.color.white))
            setBackgroundResource(R.drawable.corner_ec513d_20dp)
            setPadding(12.dp, 6.dp, 12.dp, 6.dp)
            setOnClickListener { dismiss() }
        }
        isOutsideTouchable = true
    }
}
