/*
 * Draws each spike session as a tab using checkedTab. The highlight follows the bean's isSelected
 * flag rather than isChecked, and null counts as unselected.
 */
package com.zendelia.funlife.adapter.home

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zendelia.funlife.R
import com.zendelia.funlife.bean.home.HomeSpikeBean

/**
 * 首页秒杀场次
 */
class SpikesTimeAdapter : BaseQuickAdapter<HomeSpikeBean, BaseViewHolder>(R.layout.item_home_tab) {
    override fun convert(helper: BaseViewHolder, item: HomeSpikeBean?) {
        helper.getView<TextView>(R.id.tv_title).checkedTab(item?.title, item?.isSelected == true)
    }
}
