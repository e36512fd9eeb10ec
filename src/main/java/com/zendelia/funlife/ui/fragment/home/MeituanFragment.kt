/*
 * Lists Meituan merchants from page 1 with 20 per page and opens a merchant's link in a web page
 * when tapped.
 */
package com.zendelia.funlife.ui.fragment.home

import androidx.collection.ArrayMap
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zendelia.funlife.R
import com.zendelia.funlife.adapter.home.setImage
import com.zendelia.funlife.bean.home.MeituanListBean
import com.zendelia.funlife.utils.ext.goToWeb

/**
 * 首页 - 美团：商家列表，点击打开商家链接
 */
class MeituanFragment : HomeListFragment() {
    override val adapter = object : BaseQuickAdapter<MeituanListBean.RowBean, BaseViewHolder>(R.layout.item_home_goods) {
        override fun convert(helper: BaseViewHolder, item: MeituanListBean.RowBean?) {
            // The price gets a ¥ prefix, so 9.9 shows as ¥9.9.
            helper.setImage(R.id.iv_img, item?.pic).setText(R.id.tv_name, item?.name).setText(R.id.tv_price, "¥${item?.price}")
            // A null link returns from the listener, so tapping that row does nothing.
            helper.itemView.setOnClickListener { mActivity.goToWeb(item?.linkUrl ?: return@setOnClickListener) }
        }
    }

    override suspend fun load() {
        // Paging goes as a map: pageNumber 1, pageSize 20.
        val map = ArrayMap<String?, Any?>().apply {
            put("pageNumber", 1)
            put("pageSize", 20)
        }
        adapter.setNewData(service.getMeituanList(map).data?.rows)
    }
}
