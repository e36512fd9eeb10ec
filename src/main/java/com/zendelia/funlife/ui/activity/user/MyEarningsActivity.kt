/*
 * Shows the earnings page for the order type given in the intent.
 */
package com.zendelia.funlife.ui.activity.user

import com.zendelia.funlife.base.SimplePageActivity

/**
 * 我的收益：extra "earningType" 为要显示的订单类型
 */
class MyEarningsActivity : SimplePageActivity() {

    override fun pageTitle() = "我的收益"

    /**
     * Shows 0 when the extra is absent.
     */
    override fun pageContent() = "订单类型：${intent.getIntExtra("earningType", 0)}"
}
