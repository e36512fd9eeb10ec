/*
 * Shows the page for recovering orders.
 */
package com.zendelia.funlife.ui.activity.user

import com.zendelia.funlife.base.SimplePageActivity

/**
 * 找回订单
 */
class FindOrderActivity : SimplePageActivity() {

    override fun pageTitle() = "找回订单"
}
