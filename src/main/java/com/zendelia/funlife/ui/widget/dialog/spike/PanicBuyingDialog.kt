/*
 * Shows an in-progress text and the given success rate with no buttons. It closes only when the
 * caller dismisses it or the user cancels.
 */
package com.zendelia.funlife.ui.widget.dialog.spike

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.zendelia.funlife.ui.widget.dialog.dialogColumn
import com.zendelia.funlife.ui.widget.dialog.dialogText

/**
 * 秒杀抢购中
 */
class PanicBuyingDialog(private val rate: Int, type: Int) : DialogFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        requireContext().let { it.dialogColumn(it.dialogText("正在抢购…"), it.dialogText("当前成功率$rate%")) }
}
