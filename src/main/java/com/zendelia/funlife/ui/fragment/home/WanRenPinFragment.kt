/*
 * Loads page 1 of 20 goods from the first product category; when the category list is missing or
 * empty, nothing is loaded.
 */
package com.zendelia.funlife.ui.fragment.home

import com.zendelia.funlife.adapter.home.WanRenPinAdapter
import com.zendelia.funlife.bean.home.HomeGoodsTabsBean

/**
 * 首页 - 万人拼：第一个专区的商品
 */
class WanRenPinFragment(tab: HomeGoodsTabsBean? = null) : HomeListFragment() {
    override val adapter = WanRenPinAdapter()

    override suspend fun load() {
        val category = service.getProductCategoryList(null)?.data?.firstOrNull() ?: return
        adapter.setNewData(service.getProductByCategoryId(1, 20, category.id).data?.rows)
    }
}
