/*
 * Routes launch to the main screen, or to the B-side main screen when bSide is set, then closes
 * itself.
 */
package com.zendelia.funlife.ui.activity

import android.content.Intent
import com.zendelia.funlife.base.BaseActivity
import com.zendelia.funlife.ui.bside.BSideMainActivity

/**
 * 启动页：进入主页，B 面时进入 B 面主页
 */
class WelcomeActivity : BaseActivity() {

    /**
     * A static in-memory flag, so it is false again after a process restart unless something sets
     * it.
     */
    companion object {
        /** 是否为 B 面 */
        var bSide = false
    }

    override fun getLayoutId() = 0

    override fun initData() {
        startActivity(Intent(this, if (bSide) BSideMainActivity::class.java else MainActivity::class.java))
        finish()
    }
}
