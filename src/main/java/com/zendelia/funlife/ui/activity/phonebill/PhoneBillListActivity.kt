/*
 * Shows the phone bill top-up page for one coupon, whose id arrives in the "couponId" extra.
 */
package com.zendelia.funlife.ui.activity.phonebill

import android.content.Intent
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.Utils
import com.zendelia.funlife.base.SimplePageActivity

/**
 * 话费券充值：extra "couponId"
 */
class PhoneBillListActivity : SimplePageActivity() {

    companion object {
        /** 从当前页面打开 */
        fun start(couponId: String?) {
            // Built from the application context instead of an activity, so the caller needs no
            // context.
            ActivityUtils.startActivity(Intent(Utils.getApp(), PhoneBillListActivity::class.java).putExtra("couponId", couponId))
        }
    }

    override fun pageTitle() = "话费充值"

    /**
     * A missing couponId shows as an empty string rather than "null".
     */
    override fun pageContent() = "话费券：${intent.getStringExtra("couponId") ?: ""}"
}
