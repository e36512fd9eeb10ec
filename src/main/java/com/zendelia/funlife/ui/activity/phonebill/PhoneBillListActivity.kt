package com.zendelia.funlife.ui.activity.phonebill

import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.Utils
import com.zendelia.funlife.R
import com.zendelia.funlife.base.BaseActivity

/**
 * 话费券充值：extra "couponId"
 */
class PhoneBillListActivity : BaseActivity() {

    override fun getLayoutId() = R.layout.layout_simple_page

    override fun initData() {
        findViewById<TextView>(R.id.tv_title).text = "话费充值"
        findViewById<TextView>(R.id.tv_content).text = "话费券：${intent.getStringExtra("couponId") ?: ""}"
    }

    override fun initListener() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
    }

    companion object {
        /** 从当前页面打开 */
        fun start(couponId: String?) {
            ActivityUtils.startActivity(Intent(Utils.getApp(), PhoneBillListActivity::class.java).putExtra("couponId", couponId))
        }
    }
}
