/*
 * Hosts one HomeFragment in the fl_container of a fragment layout.
 */
package com.zendelia.funlife.ui.bside

import com.zendelia.funlife.R
import com.zendelia.funlife.base.BaseActivity
import com.zendelia.funlife.ui.fragment.home.HomeFragment

/**
 * B 面主页：只有首页
 */
class BSideMainActivity : BaseActivity() {

    override fun getLayoutId() = R.layout.activity_fragment

    override fun initData() {
        // Skips the add when a fragment was restored there, avoiding a second HomeFragment after
        // recreation.
        if (supportFragmentManager.findFragmentById(R.id.fl_container) == null) {
            supportFragmentManager.beginTransaction().add(R.id.fl_container, HomeFragment()).commitNow()
        }
    }
}
