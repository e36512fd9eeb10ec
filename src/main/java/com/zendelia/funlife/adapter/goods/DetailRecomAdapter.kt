/*
 * Binds each recommended product's title, vipPrice.finalPrice and cover image. No list is passed
 * to the constructor, so data must be set later through the base adapter. A null item or vipPrice
 * leaves the price text null.
 */
package com.zendelia.funlife.adapter.goods

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zendelia.funlife.R
import com.zendelia.funlife.bean.GoodsDataBean
import com.zendelia.funlife.utils.ImageLoader

/**
 * 商品详情的好物推荐
 */
class DetailRecomAdapter : BaseQuickAdapter<GoodsDataBean, BaseViewHolder>(R.layout.layout_detail_recom_item) {
    override fun convert(helper: BaseViewHolder, item: GoodsDataBean?) {
        helper.setText(R.id.tv_goods_name, item?.goodsTitle)
            .setText(R.id.tv_price, item?.vipPrice?.finalPrice)
        ImageLoader.loadImage(Glide.with(mContext), item?.coverPic, helper.getView(R.id.iv_goods))
    }
}
