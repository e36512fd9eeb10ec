package com.zendelia.funlife.ui.activity.user

import android.view.Gravity
import android.widget.TextView
import com.zendelia.funlife.base.BaseActivity

/**
 * 提现页：withdrawalType 1 为极速提现（homeDialogEnter 为从首页进入的方式）
 */
class WithdrawalActivity2 : BaseActivity() {
    override fun getLayoutId() = 0

    override fun initData() {
        setContentView(TextView(this).apply {
            text = if (intent.getIntExtra("withdrawalType", 0) == 1) "极速提现" else "提现"
            gravity = Gravity.CENTER
        })
    }
}
