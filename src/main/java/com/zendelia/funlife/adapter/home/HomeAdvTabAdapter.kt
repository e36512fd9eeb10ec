/*
 * Draws the ad tabs and defines checkedTab, the tab styling shared with the goods-category and
 * spike-session adapters. The checked state lives on each bean, so switching tabs means updating
 * the beans and rebinding.
 */
package com.zendelia.funlife.adapter.home

import android.graphics.Typeface
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zendelia.funlife.R
import com.zendelia.funlife.bean.home.HomeTopAdvBean
import com.zendelia.funlife.utils.setTextColorRes

/**
 * 首页广告 tab，选中的为主题色加粗
 */
class HomeAdvTabAdapter : BaseQuickAdapter<HomeTopAdvBean, BaseViewHolder>(R.layout.item_home_tab) {
    override fun convert(helper: BaseViewHolder, item: HomeTopAdvBean?) {
        // A null item or null isChecked counts as unchecked.
        helper.getView<TextView>(R.id.tv_title).checkedTab(item?.title, item?.isChecked == true)
    }
}

/** tab 标题，选中的为主题色加粗 */
fun TextView.checkedTab(title: String?, checked: Boolean) {
    text = title
    setTextColorRes(if (checked) R.color.colorPrimary else R.color.color_333333)
    // Both branches set both colour and typeface, so a recycled view never keeps the previous
    // tab's style.
    typeface = if (checked) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
}
