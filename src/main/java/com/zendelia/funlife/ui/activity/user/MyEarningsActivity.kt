package com.zendelia.funlife.ui.activity.user

import android.widget.ImageView
import android.widget.TextView
import com.zendelia.funlife.R
import com.zendelia.funlife.base.BaseActivity

/**
 * 我的收益：extra "earningType" 为要显示的订单类型
 */
class MyEarningsActivity : BaseActivity() {

    override fun getLayoutId() = R.layout.layout_simple_page

    override fun initData() {
        findViewById<TextView>(R.id.tv_title).text = "我的收益"
        findViewById<TextView>(R.id.tv_content).text = "订单类型：${intent.getIntExtra("earningType", 0)}"
    }

    override fun initListener() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
    }
}
