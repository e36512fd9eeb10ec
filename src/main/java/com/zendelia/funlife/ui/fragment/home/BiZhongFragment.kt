/*
 * Shows the first 20 goods of the first BiZhong category, each with image, name and price.
 */
package com.zendelia.funlife.ui.fragment.home

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zendelia.funlife.R
import com.zendelia.funlife.adapter.home.setImage
import com.zendelia.funlife.bean.home.BiZhongListBean
import com.zendelia.funlife.bean.home.HomeGoodsTabsBean

/**
 * 首页 - 必中：第一个分类的商品
 */
class BiZhongFragment(tab: HomeGoodsTabsBean? = null) : HomeListFragment() {
    override val adapter = object : BaseQuickAdapter<BiZhongListBean.RowBean, BaseViewHolder>(R.layout.item_home_goods) {
        override fun convert(helper: BaseViewHolder, item: BiZhongListBean.RowBean?) {
            // The price gets a ¥ prefix, so 9.9 becomes ¥9.9.
            helper.setImage(R.id.iv_img, item?.coverPic).setText(R.id.tv_name, item?.goodsTitle).setText(R.id.tv_price, "¥${item?.price}")
        }
    }

    override suspend fun load() {
        // Without a category the method returns and the adapter keeps its current data.
        val category = service.homeBzTable().data?.categoryList?.firstOrNull() ?: return
        // Requests page 1 with size 20; a null category id is sent as an empty string.
        adapter.setNewData(service.getBiZhongList(1, 20, category.id ?: "").data?.rows)
    }
}
