/*
 * Shows the rebate rules page with a fixed title.
 */
package com.zendelia.funlife.ui.activity.goods

import com.zendelia.funlife.base.SimplePageActivity

/**
 * 返现规则
 */
class RebateRuleActivity : SimplePageActivity() {

    override fun pageTitle() = "返现规则"
}
