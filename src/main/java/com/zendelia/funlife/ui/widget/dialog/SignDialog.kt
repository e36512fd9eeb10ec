/*
 * Builds the check-in dialog from a layout resource. It shows the earned gold beans, hosts a given
 * ad view, and has a double button that starts an ad load plus a close button. setDoubleGoldBean
 * later writes the new amount and hides the double button, so doubling can be offered once.
 */
package com.zendelia.funlife.ui.widget.dialog

import android.app.Dialog
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isVisible
import com.zendelia.funlife.R
import com.zendelia.funlife.bean.AdvertCodeBean
import com.zendelia.funlife.bean.GoldBeanAccountBean
import com.zendelia.funlife.utils.advert.flowad.InfoFlowAdvertView
import com.zendelia.funlife.utils.ext.loadAd

/**
 * 签到弹窗：显示签到得到的金豆和信息流广告；看视频（广告类型 101）后翻倍
 */
class SignDialog(
    activity: AppCompatActivity,
    bean: GoldBeanAccountBean?,
    ad: InfoFlowAdvertView?,
    onClose: () -> Unit
) : Dialog(activity) {
    private val tvAmount: TextView
    private val tvDouble: TextView

    init {
        // Must run before the findViewById calls, which search this content.
        setContentView(R.layout.dialog_sign)
        tvAmount = findViewById(R.id.tv_amount)
        tvDouble = findViewById(R.id.tv_double)
        tvAmount.text = "+${bean?.amount}金豆"
        ad?.let {
            (it.parent as? ViewGroup)?.removeView(it)
            findViewById<FrameLayout>(R.id.fl_ad).addView(it)
        }
        tvDouble.setOnClickListener { activity.loadAd(AdvertCodeBean(), 101, null) }
        findViewById<TextView>(R.id.tv_close).setOnClickListener {
            // onClose runs before dismiss.
            onClose()
            dismiss()
        }
    }

    /** 翻倍后的金豆 */
    fun setDoubleGoldBean(amount: String?) {
        tvAmount.text = "+${amount}金豆"
        tvDouble.isVisible = false
    }
}
