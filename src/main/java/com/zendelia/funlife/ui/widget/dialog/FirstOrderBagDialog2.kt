/*
 * Shows a remaining time, passed in milliseconds, and a buy button. The button hands the clicked
 * view to an optional listener and does not dismiss the dialog.
 */
package com.zendelia.funlife.ui.widget.dialog

import android.app.Activity
import android.app.Dialog
import android.view.View
import com.zendelia.funlife.utils.DateUtil

/**
 * 首单福袋悬浮框的弹框：剩余时间与购买
 */
class FirstOrderBagDialog2(activity: Activity, time: Long) : Dialog(activity) {

    interface OnBuyClickListener {
        fun buyClick(view: View)
    }

    /**
     * Null until set, so clicks before then do nothing.
     */
    private var listener: OnBuyClickListener? = null

    init {
        setContentView(activity.dialogColumn(
            activity.dialogText("首单福袋 剩余" + DateUtil.getTimeWithHours(time / 1000)),
            activity.dialogButton("立即购买") { listener?.buyClick(it) }))
    }

    fun setOnBuyClickListener(listener: OnBuyClickListener) {
        this.listener = listener
    }
}
