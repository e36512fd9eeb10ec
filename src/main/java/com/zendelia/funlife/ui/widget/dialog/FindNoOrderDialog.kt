/*
 * Shows a not-found message and two buttons that run caller-supplied actions. Neither button
 * dismisses the dialog, so the actions must close it if needed.
 */
package com.zendelia.funlife.ui.widget.dialog

import android.app.Dialog
import android.content.Context

/**
 * 没有找到订单：再找一次或手动找回
 */
class FindNoOrderDialog(context: Context) : Dialog(context) {
    /**
     * Starts as a no-op. The button lambda reads this property at click time, so a listener set
     * after construction still takes effect.
     */
    private var onceAgain: () -> Unit = {}
    private var findOrder: () -> Unit = {}

    init {
        setContentView(context.dialogColumn(
            context.dialogText("暂未找到订单"),
            context.dialogButton("再找一次") { onceAgain() },
            context.dialogButton("手动找回订单") { findOrder() }))
    }

    fun setOnOnceAgainClickListener(listener: () -> Unit) {
        onceAgain = listener
    }

    fun setOnFindOrderClickListener(listener: () -> Unit) {
        findOrder = listener
    }
}
