/*
 * Hosts the equity page fragment on its own screen, with the back button enabled.
 */
package com.zendelia.funlife.ui.activity

import com.zendelia.funlife.R
import com.zendelia.funlife.base.BaseActivity
import com.zendelia.funlife.ui.fragment.EquityFragment

/**
 * 权益页（单页，带返回按钮）
 */
class EquityActivity : BaseActivity() {

    override fun getLayoutId() = R.layout.activity_fragment

    override fun initData() {
        // After the activity is recreated, the restored fragment is already in the container, so
        // this check prevents stacking a second copy.
        if (supportFragmentManager.findFragmentById(R.id.fl_container) == null) {
            supportFragmentManager.beginTransaction().add(R.id.fl_container, EquityFragment(this, true)).commitNow()
        }
    }
}
