package com.zendelia.funlife.ui.activity.goods

import android.widget.ImageView
import android.widget.TextView
import com.zendelia.funlife.R
import com.zendelia.funlife.base.BaseActivity

/**
 * 返现规则
 */
class RebateRuleActivity : BaseActivity() {

    override fun getLayoutId() = R.layout.layout_simple_page

    override fun initData() {
        findViewById<TextView>(R.id.tv_title).text = "返现规则"
    }

    override fun initListener() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
    }
}
