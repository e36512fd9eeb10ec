/*
 * Shows the current success rate, an optional line for the latest increase, and a button that
 * dismisses the fragment before calling onWatch.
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
 * 秒杀成功率：看视频提升
 */
class SpikeUpSuccessfulRateDialog(private val rate: Int, private val onWatch: () -> Unit) : DialogFragment() {
    /**
     * Read only in onCreateView, so setRate must be called before the view is created. While it is
     * null, null is passed in place of the increase line.
     */
    private var appointRate: Int? = null

    /** 看完视频后：本次提升与当前成功率 */
    fun setRate(appointRate: Int?, totalRate: Int) {
        this.appointRate = appointRate
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        requireContext().let {
            it.dialogColumn(
                appointRate?.let { up -> it.dialogText("成功率提升$up%") },
                it.dialogText("当前成功率$rate%"),
                it.dialogButton("看视频提升成功率") {
                    dismiss()
                    onWatch()
                })
        }
}
