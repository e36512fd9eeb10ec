package com.zendelia.funlife.ui.activity.user

import android.widget.TextView
import com.zendelia.funlife.base.BaseActivity
import com.zendelia.funlife.utils.ext.dp

/**
 * 找回订单
 */
class FindOrderActivity : BaseActivity() {

    override fun getLayoutId() = 0

    override fun initData() {
        setContentView(TextView(this).apply {
            setPadding(16.dp, 16.dp, 16.dp, 16.dp)
            text = "找回订单"
        })
    }
}
