/*
 * A dialog whose only content is a padded loading text; with no buttons, it stays until the caller
 * dismisses it.
 */
package com.zendelia.funlife.ui.widget.dialog

import android.app.Activity
import android.app.Dialog
import android.widget.TextView

/**
 * 激励视频加载中
 */
class VideoLoadingDialog2(activity: Activity) : Dialog(activity) {
    init {
        setContentView(TextView(activity).apply {
            text = "视频加载中…"
            setPadding(60, 40, 60, 40)
        })
    }
}
