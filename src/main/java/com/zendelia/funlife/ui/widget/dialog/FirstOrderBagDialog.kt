/*
 * Shows the remaining time of a first-order bonus and a confirm button. The button dismisses the
 * dialog and then calls onClose if one was given.
 */
package com.zendelia.funlife.ui.widget.dialog

import android.app.Activity
import android.app.Dialog
import com.zendelia.funlife.bean.FirstOrderBagDataBean
import com.zendelia.funlife.utils.DateUtil

/**
 * 首单福袋：剩余时间，知道了之后 onClose
 */
class FirstOrderBagDialog(activity: Activity, bean: FirstOrderBagDataBean.DataBean?, onClose: (() -> Unit)?) : Dialog(activity) {
    init {
        // Remaining seconds are (expireTime − nowTime) / 1000, and a null bean counts both as 0; a
        // gap of 7,200,000 ms gives 7200.
        setContentView(activity.dialogColumn(
            activity.dialogText("首单福袋"),
            activity.dialogText("剩余" + DateUtil.getTimeWithHours(((bean?.expireTime ?: 0) - (bean?.nowTime ?: 0)) / 1000)),
            activity.dialogButton("知道了") {
                dismiss()
                onClose?.invoke()
            }))
    }
}
