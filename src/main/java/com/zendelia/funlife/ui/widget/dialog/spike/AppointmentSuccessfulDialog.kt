/*
 * Shows an appointment confirmation with the success rate, using 0 when appointRate is null. Its
 * button dismisses the fragment before calling onWatch.
 */
package com.zendelia.funlife.ui.widget.dialog.spike

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.zendelia.funlife.ui.widget.dialog.dialogButton
import com.zendelia.funlife.ui.widget.dialog.dialogColumn
import com.zendelia.funlife.ui.widget.dialog.dialogText

/**
 * 秒杀预约成功：成功率，看视频提升
 */
class AppointmentSuccessfulDialog(private val appointRate: Int?, strategyId: Int?, private val onWatch: () -> Unit) :
    DialogFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        requireContext().let {
            // Built from constructor values each time onCreateView runs, so the shown rate cannot
            // change after construction.
            it.dialogColumn(
                it.dialogText("预约成功，开抢前3分钟提醒你", 17f),
                it.dialogText("当前成功率${appointRate ?: 0}%"),
                it.dialogButton("看视频提升成功率") {
                    dismiss()
                    onWatch()
                })
        }
}
