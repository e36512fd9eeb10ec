/*
 * Binds the spike goods with image, name, price and struck-through original price. The original
 * price is shown only while uiOne is true, and a change through setUiOne applies on the next bind.
 */
package com.zendelia.funlife.adapter.goods

import android.graphics.Paint
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zendelia.funlife.R
import com.zendelia.funlife.adapter.home.setImage
import com.zendelia.funlife.base.BaseActivity
import com.zendelia.funlife.bean.GoodsBean

/**
 * 首页秒杀商品；只有一个场次时（uiOne）同时显示原价
 */
class SpikeGoodsAdapter(activity: BaseActivity, data: ArrayList<GoodsBean>) :
    BaseQuickAdapter<GoodsBean, BaseViewHolder>(R.layout.item_spike_goods, data) {
    private var uiOne = false

    fun setUiOne(one: Boolean) {
        uiOne = one
    }

    override fun convert(helper: BaseViewHolder, item: GoodsBean?) {
        helper.setImage(R.id.iv_img, item?.coverPic)
            .setText(R.id.tv_name, item?.goodsTitle)
            .setText(R.id.tv_price, "¥${item?.price}")
            .setText(R.id.tv_origin_price, "¥${item?.originalPrice}")
            .setGone(R.id.tv_origin_price, uiOne)
        // OR-ing the flag on every bind is idempotent, so a recycled view keeps the strike-through
        // without it being toggled off.
        helper.getView<TextView>(R.id.tv_origin_price).apply { paintFlags = paintFlags or Paint.STRIKE_THRU_TEXT_FLAG }
    }
}
