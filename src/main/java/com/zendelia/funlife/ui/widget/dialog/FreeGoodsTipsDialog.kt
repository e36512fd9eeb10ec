/*
 * Shows the given message and a back button whose click goes to an optional listener. The dialog
 * does not dismiss itself, and clicks before a listener is set do nothing.
 */
package com.zendelia.funlife.ui.widget.dialog

import android.app.Dialog
import android.content.Context

/**
 * 0元购不能下单的提示
 */
class FreeGoodsTipsDialog(context: Context, message: String) : Dialog(context) {

    interface OnBackClickListener {
        fun backClick()
    }

    private var listener: OnBackClickListener? = null

    init {
        setContentView(context.dialogColumn(
            context.dialogText(message),
            context.dialogButton("返回") { listener?.backClick() }))
    }

    fun setOnBackClickListener(listener: OnBackClickListener) {
        this.listener = listener
    }
}
