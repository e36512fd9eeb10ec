package com.zendelia.funlife.ui.activity.user

import android.widget.ImageView
import android.widget.TextView
import com.zendelia.funlife.R
import com.zendelia.funlife.base.BaseActivity

/**
 * 提现页：withdrawalType 1 为极速提现（homeDialogEnter 为从首页进入的方式）
 */
class WithdrawalActivity2 : BaseActivity() {

    override fun getLayoutId() = R.layout.layout_simple_page

    override fun initData() {
        findViewById<TextView>(R.id.tv_title).text = if (intent.getIntExtra("withdrawalType", 0) == 1) "极速提现" else "提现"
    }

    override fun initListener() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
    }
}
