package com.zendelia.funlife.ui.activity.goods

import android.widget.TextView
import com.zendelia.funlife.base.BaseActivity
import com.zendelia.funlife.utils.ext.dp

/**
 * 返现规则
 */
class RebateRuleActivity : BaseActivity() {

    override fun getLayoutId() = 0

    override fun initData() {
        setContentView(TextView(this).apply {
            setPadding(16.dp, 16.dp, 16.dp, 16.dp)
            text = "返现规则"
        })
    }
}
