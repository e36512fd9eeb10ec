/*
 * Hosts three pages under one bottom tab bar: home, a member center web page and equity. initData
 * creates or restores the pages and shows the one chosen by the intent. Tab clicks and new intents
 * switch pages by hiding all but one. The tabs list and the pages list share indexes, so their
 * order must stay matched. Activity results arriving here are forwarded to every page.
 */
package com.zendelia.funlife.ui.activity

import android.content.Intent
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.zendelia.funlife.R
import com.zendelia.funlife.base.BaseActivity
import com.zendelia.funlife.net.UrlPath
import com.zendelia.funlife.ui.fragment.EquityFragment
import com.zendelia.funlife.ui.fragment.home.HomeFragment
import com.zendelia.funlife.ui.fragment.web.BaseWebFragment

/**
 * 主页：首页、会员（H5）、权益三个页面，底部切换；JumpPage 指定打开的页面（4 为权益）
 */
class MainActivity : BaseActivity() {
    private lateinit var pages: List<Fragment>
    /**
     * Index 0 is home, 1 is the web page and 2 is equity, matching the order of the factories in
     * initData.
     */
    private val tabs by lazy { listOf<TextView>(findViewById(R.id.tab_home), findViewById(R.id.tab_web), findViewById(R.id.tab_equity)) }

    override fun getLayoutId() = R.layout.activity_main

    override fun initData() {
        val factories = listOf({ HomeFragment() }, { BaseWebFragment(this, UrlPath.URL_MEMBER_CENTER, "会员", false) }, { EquityFragment(this) })
        val transaction = supportFragmentManager.beginTransaction()
        // The tags "page0" to "page2" let fragments restored after recreation be reused. A new
        // fragment is created only when its tag is not found.
        pages = factories.mapIndexed { i, create ->
            supportFragmentManager.findFragmentByTag("page$i") ?: create().also { transaction.add(R.id.fl_main, it, "page$i") }
        }
        // The commit runs now, so all pages are attached before showPage hides or shows them.
        transaction.commitNow()
        showPage(pageOf(intent))
    }

    override fun initListener() {
        tabs.forEachIndexed { i, tab -> tab.setOnClickListener { showPage(i) } }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        showPage(pageOf(intent))
    }

    /** 相册等由本页面启动（UploadHelper），结果交给各页面 */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Each page receives every result and must ignore request codes it did not start.
        supportFragmentManager.fragments.forEach { it.onActivityResult(requestCode, resultCode, data) }
    }

    /**
     * Only JumpPage 4 selects index 2, the equity page; a missing extra or any other value shows
     * home at index 0.
     */
    private fun pageOf(intent: Intent) = if (intent.getIntExtra("JumpPage", 0) == 4) 2 else 0

    private fun showPage(index: Int) {
        val transaction = supportFragmentManager.beginTransaction()
        // Exactly one page stays visible; the others are hidden but remain attached and keep their
        // state.
        pages.forEachIndexed { i, page -> if (i == index) transaction.show(page) else transaction.hide(page) }
        transaction.commitNow()
        tabs.forEachIndexed { i, tab -> tab.isSelected = i == index }
    }
}
