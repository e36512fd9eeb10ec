/*
 * Picks the page title from the withdrawalType extra.
 */
package com.zendelia.funlife.ui.activity.user

import com.zendelia.funlife.base.SimplePageActivity

/**
 * 提现页：withdrawalType 1 为极速提现（homeDialogEnter 为从首页进入的方式）
 */
class WithdrawalActivity2 : SimplePageActivity() {

    /**
     * Only 1 gives the fast title; a missing extra or any other value gives the plain one.
     */
    override fun pageTitle() = if (intent.getIntExtra("withdrawalType", 0) == 1) "极速提现" else "提现"
}
