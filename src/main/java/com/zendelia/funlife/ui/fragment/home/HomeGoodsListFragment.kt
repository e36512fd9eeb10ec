/*
 * Shows a home goods tab title in a TextView-root layout; a null tab leaves the text empty.
 */
package com.zendelia.funlife.ui.fragment.home

import android.widget.TextView
import com.zendelia.funlife.R
import com.zendelia.funlife.base.BaseFragment
import com.zendelia.funlife.bean.home.HomeGoodsTabsBean
import com.zendelia.funlife.listener.HomeScrollListener

/**
 * 首页商品分类页：显示分类名称（没有列表可滚动）
 */
class HomeGoodsListFragment(private val tab: HomeGoodsTabsBean? = null, index: Int = 0) : BaseFragment() {
    var homeScrollListener: HomeScrollListener? = null

    override fun getLayoutResId() = R.layout.layout_home_text

    /**
     * The layout root must be a TextView, otherwise this cast throws ClassCastException.
     */
    override fun initStatusView() {
        (requireView() as TextView).text = tab?.title
    }
}
