/*
 * Binds a zero-price entrance cell, showing the original price struck through and loading the
 * cover image into iv_img.
 */
package com.zendelia.funlife.adapter.home

import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.SpanUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zendelia.funlife.R
import com.zendelia.funlife.bean.GoodsDataBean
import com.zendelia.funlife.utils.ImageLoader

class ZeroGoodsAdapter : BaseQuickAdapter<GoodsDataBean, BaseViewHolder>(R.layout.layout_zero_entrance) {
    override fun convert(helper: BaseViewHolder, item: GoodsDataBean?) {
        // Only the "¥" amount span is struck through, because setStrikethrough applies to the last
        // append and not to the "原价:" label.
        SpanUtils.with(helper.getView<TextView>(R.id.tv_price))
            .append("原价:")
            .append("¥${item?.originalPrice}")
            .setStrikethrough()
            .create()
        val ivImg = helper.getView<ImageView>(R.id.iv_img)
        // Glide is bound to mContext, the context BaseQuickAdapter holds for this list.
        ImageLoader.loadImage(Glide.with(mContext), item?.coverPic, ivImg)

    }

}
