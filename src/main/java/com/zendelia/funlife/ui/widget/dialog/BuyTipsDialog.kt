/*
 * Shows the normal and VIP rebate, a don't-show-again box saved to ConfigUtils on each change, and
 * a continue button that calls the listener.
 */
package com.zendelia.funlife.ui.widget.dialog

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.fragment.app.DialogFragment
import com.zendelia.funlife.utils.ConfigUtils

/**
 * 非会员下单前的升级提示：普通返现与会员返现；勾选后不再提示
 */
class BuyTipsDialog(private val activity: Activity, private val normalRebate: Double, private val vipRebate: Double) :
    DialogFragment() {

    interface OnBuyClickListener {
        fun buyClick()
    }

    private var listener: OnBuyClickListener? = null

    /**
     * With no listener set, the button does nothing and the dialog stays open.
     */
    fun setOnBuyClickListener(listener: OnBuyClickListener) {
        this.listener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        activity.dialogColumn(
            activity.dialogText("下单返现¥$normalRebate\n升级会员可返¥$vipRebate"),
            CheckBox(activity).apply {
                text = "不再提示"
                // Writes 1 when checked and 0 when unchecked, so the stored value follows the
                // box's last state.
                setOnCheckedChangeListener { _, checked ->
                    ConfigUtils.saveIntValue(activity, ConfigUtils.UPGRADE_TIPS_CHECKED, if (checked) 1 else 0)
                }
            },
            activity.dialogButton("继续购买") { listener?.buyClick() })
}
