/*
 * Draws goods-category tabs on the same item_home_tab layout and checkedTab styling as the ad
 * tabs. A null item or null isChecked renders unchecked.
 */
package com.zendelia.funlife.adapter.home

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zendelia.funlife.R
import com.zendelia.funlife.bean.home.HomeGoodsTabsBean

/**
 * 首页商品分类 tab
 */
class HomeGoodsTabAdapterNew : BaseQuickAdapter<HomeGoodsTabsBean, BaseViewHolder>(R.layout.item_home_tab) {
    override fun convert(helper: BaseViewHolder, item: HomeGoodsTabsBean?) {
        helper.getView<TextView>(R.id.tv_title).checkedTab(item?.title, item?.isChecked == true)
    }
}
