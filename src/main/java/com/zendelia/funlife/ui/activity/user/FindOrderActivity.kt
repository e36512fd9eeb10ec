package com.zendelia.funlife.ui.activity.user

import android.widget.ImageView
import android.widget.TextView
import com.zendelia.funlife.R
import com.zendelia.funlife.base.BaseActivity

/**
 * 找回订单
 */
class FindOrderActivity : BaseActivity() {

    override fun getLayoutId() = R.layout.layout_simple_page

    override fun initData() {
        findViewById<TextView>(R.id.tv_title).text = "找回订单"
    }

    override fun initListener() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
    }
}
