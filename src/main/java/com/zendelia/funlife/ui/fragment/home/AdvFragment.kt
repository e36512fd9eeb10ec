/*
 * Shows the ad tab title in a layout whose root must be a TextView; a null bean leaves the text
 * empty.
 */
package com.zendelia.funlife.ui.fragment.home

import android.widget.TextView
import com.zendelia.funlife.R
import com.zendelia.funlife.base.BaseFragment
import com.zendelia.funlife.bean.home.HomeTopAdvBean

/**
 * 首页广告页：显示广告 tab 的标题
 */
class AdvFragment(private val bean: HomeTopAdvBean? = null, index: Int = 0) : BaseFragment() {
    override fun getLayoutResId() = R.layout.layout_home_text

    override fun initStatusView() {
        (requireView() as TextView).text = bean?.title
    }
}
