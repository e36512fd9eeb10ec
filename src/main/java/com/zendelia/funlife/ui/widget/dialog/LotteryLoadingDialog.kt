/*
 * A dialog whose whole content is a padded progress text; with no buttons, it stays until the
 * caller dismisses it.
 */
package com.zendelia.funlife.ui.widget.dialog

import android.app.Activity
import android.app.Dialog
import android.widget.TextView

/**
 * 抽奖视频加载中
 */
class LotteryLoadingDialog(activity: Activity) : Dialog(activity) {
    init {
        setContentView(TextView(activity).apply {
            text = "抽奖中…"
            setPadding(60, 40, 60, 40)
        })
    }
}
