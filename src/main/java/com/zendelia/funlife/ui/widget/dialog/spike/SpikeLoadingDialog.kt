/*
 * A dialog whose only content is a padded loading text; with no buttons, it stays until the caller
 * dismisses it.
 */
package com.zendelia.funlife.ui.widget.dialog.spike

import android.app.Activity
import android.app.Dialog
import android.widget.TextView

/**
 * 页面首次加载中
 */
class SpikeLoadingDialog(activity: Activity) : Dialog(activity) {
    init {
        setContentView(TextView(activity).apply {
            text = "加载中…"
            setPadding(60, 40, 60, 40)
        })
    }
}
