package com.zendelia.funlife.ui.activity.search

import android.widget.ImageView
import com.zendelia.funlife.R
import com.zendelia.funlife.base.BaseActivity

/**
 * 搜索页
 */
class SearchActivity : BaseActivity() {

    override fun getLayoutId() = R.layout.activity_search

    override fun initListener() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
    }
}
