/*
 * Shows a title, content and two buttons whose labels and actions the caller sets. Neither click
 * dismisses the dialog.
 */
package com.zendelia.funlife.ui.widget.dialog

import android.app.Dialog
import android.content.Context
import android.view.View

/**
 * 提示：标题、内容，取消与继续两个按钮
 */
class TipsDialog(context: Context, title: String, content: String, cancelable: Boolean) : Dialog(context) {
    private var onCancel: () -> Unit = {}
    private var onContinue: () -> Unit = {}
    /**
     * The buttons are property initializers, so they exist before init adds them. Their lambdas
     * read onCancel and onContinue at click time, so later setters take effect.
     */
    private val btnCancel = context.dialogButton("取消") { onCancel() }
    private val btnContinue = context.dialogButton("继续") { onContinue() }

    init {
        // Decides whether the back key can close the dialog.
        setCancelable(cancelable)
        setContentView(context.dialogColumn(context.dialogText(title, 17f), context.dialogText(content), btnCancel, btnContinue))
    }

    fun showBtnCancel(show: Boolean) {
        btnCancel.visibility = if (show) View.VISIBLE else View.GONE
    }

    fun setOnCancelClickListener(text: String, listener: () -> Unit) {
        btnCancel.text = text
        onCancel = listener
    }

    fun setOnContinueClickListener(text: String, listener: () -> Unit) {
        btnContinue.text = text
        onContinue = listener
    }
}
