/*
 * Binds one crowd-activity product row: cover image, name, official price and subsidy text, then a
 * span-styled lowest price and a status badge. Every field is read through safe calls, so a null
 * item does not crash and its templated texts show "null" where a number would be.
 */
package com.zendelia.funlife.adapter.home

import android.widget.TextView
import com.blankj.utilcode.util.SpanUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zendelia.funlife.R
import com.zendelia.funlife.bean.home.CrowActiveListBean

/**
 * 首页 - 万人拼 适配器
 */
class WanRenPinAdapter : BaseQuickAdapter<CrowActiveListBean, BaseViewHolder>(R.layout.item_home_wanrenpin) {

    override fun convert(helper: BaseViewHolder, item: CrowActiveListBean?) {
        helper.setImage(R.id.iv_img, item?.productUrl)
            .setText(R.id.tv_name, item?.productName)
            .setText(R.id.tv_origin_price, "官方价 ¥${item?.sellingPrice?.mathRound()}")
            .setText(R.id.tv_coupon, "已补贴\n${item?.subsidyAmount?.mathRound()}元")
        // Each setFontSize or setBold styles the span appended just before it, so the label is
        // 11sp bold, " ¥" is 11sp, and the amount is 18sp bold; create() then writes the result
        // into tv_price.
        with(SpanUtils.with(helper.getView<TextView>(R.id.tv_price))) {
            append("最低到手价")
            setFontSize(11, true)
            setBold()
            append(" ¥")
            setFontSize(11, true)
            append("${item?.bottomPrice?.mathRound()}")
            setFontSize(18, true)
            setBold()
            create()
        }

        // 按产品状态选择角标图片，0 表示不显示
        val imageId = when (item?.productStatus) {
            1 -> R.mipmap.icon_home_wrp_item_icon5
            2 -> R.mipmap.icon_home_wrp_item_icon4
            3 -> R.mipmap.icon_home_wrp_item_icon3
            else -> 0
        }
        // Status 2 shows icon4 and status 1 shows icon5; a null status or any value outside 1..3
        // yields 0 and hides iv_flag.
        helper.setGone(R.id.iv_flag, imageId != 0)
            .setImage(R.id.iv_flag, imageId)
    }

}
