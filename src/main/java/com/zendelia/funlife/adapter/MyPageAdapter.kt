/*
 * Serves a fixed list of fragments and titles to a ViewPager. The page count comes from fragments
 * alone, so titles must be at least as long, and a null fragment slot throws in getItem.
 */
package com.zendelia.funlife.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

/**
 * ViewPager 的页面与标题；换新的适配器时页面也换新的
 */
class MyPageAdapter(fm: FragmentManager, private val fragments: ArrayList<Fragment?>, private val titles: ArrayList<String>) :
    FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getCount() = fragments.size

    override fun getItem(position: Int) = fragments[position]!!

    override fun getPageTitle(position: Int) = titles[position]
}
