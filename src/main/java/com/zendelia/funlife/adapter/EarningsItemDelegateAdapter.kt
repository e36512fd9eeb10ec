/*
 * Binds one order record to a row of layout_earnings_item inside the multi-type EarningsAdapter2.
 * The row shows the goods image, descriptions, amount, order number and a formatted time.
 * rebateType and orderType then choose which views show, which flag icon appears and which text
 * colour is used. Both image loads cast the owning adapter's context to FragmentActivity, so that
 * adapter must be created with a FragmentActivity or binding throws ClassCastException.
 */
package com.zendelia.funlife.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseViewHolder
import com.zendelia.funlife.R
import com.zendelia.funlife.adapter.base.BaseMultiTypeAdapter
import com.zendelia.funlife.bean.OrderDetailVo
import com.zendelia.funlife.utils.DateUtil
import com.zendelia.funlife.utils.ImageLoader
import com.zendelia.funlife.utils.setTextColorRes

/**
 * 订单item
 */
class EarningsItemDelegateAdapter(private val earningsAdapter: EarningsAdapter2) :
    BaseMultiTypeAdapter.BaseDelegateAdapter(R.layout.layout_earnings_item) {

    override fun onBindViewHolder(holder: BaseViewHolder?, position: Int, data: Any?) {
        super.onBindViewHolder(holder, position, data)
        // Only null or OrderDetailVo data is bound, so the cast below cannot fail. Any other type
        // leaves the row as the base delegate bound it.
        if (data == null || data is OrderDetailVo) {
            val data = data as OrderDetailVo?
            var url = data?.imgUrl ?: ""
            if (url.startsWith("http").not()) {
                url = "https:$url"
            }
            ImageLoader.loadImage(
                Glide.with(earningsAdapter.context as FragmentActivity),
                url,
                holder?.getView<ImageView>(R.id.iv_goods_logo)
            )
            // A null orderTime falls back to 0 before it is formatted. When rebateType is 2, the
            // time label uses the other prefix.
            holder?.setText(R.id.tv_type, data?.orderSourceDesc)
                ?.setText(R.id.tv_order_type, data?.statusDesc)
                ?.setText(R.id.tv_goods_name, data?.goodsName)
                ?.setText(R.id.tv_rebate_money, data?.amount)
                ?.setText(R.id.tv_order_number, "订单编号：${data?.orderNo}")
                ?.setText(
                    R.id.tv_order_time,
                    "${(if (data?.rebateType == 2) "发放" else "下单")}时间：${
                        DateUtil.getDateTime(
                            data?.orderTime ?: 0
                        )
                    }"
                )
            var tvOrderNumber = holder?.getView<TextView>(R.id.tv_order_number)
            // The order number is hidden only when rebateType is 2. The value is set in both
            // branches, so a recycled row does not keep the previous item's state.
            tvOrderNumber?.visibility = if (data?.rebateType == 2) View.GONE else View.VISIBLE
            val imgLogo = holder?.getView<ImageView>(R.id.iv_order_logo)
            val mallUrl = data?.mallUrl
            // The mall logo is hidden when mallUrl is null or empty and is loaded only otherwise.
            if (mallUrl.isNullOrEmpty()) {
                imgLogo?.visibility = View.GONE
            } else {
                imgLogo?.visibility = View.VISIBLE
                ImageLoader.load(Glide.with(earningsAdapter.context as FragmentActivity), data?.mallUrl ?: "", imgLogo)
            }
            val ivFlag = holder?.getView<ImageView>(R.id.iv_flag)
            // Only orderType 1 and 3 have flag icons. Any other value, including null, passes 0 to
            // clear the image, so a recycled row does not show a stale flag.
            when (data?.orderType) {
                1 -> {
                    ivFlag?.setImageResource(R.mipmap.ic_0_buy)
                }
                3 -> {
                    ivFlag?.setImageResource(R.mipmap.ic_miaos)
                }
                else -> {
                    ivFlag?.setImageResource(0)
                }
            }
            val tvAccountPrefix = holder?.getView<TextView>(R.id.tv_account_prefix)
            val tvRebateMoney = holder?.getView<TextView>(R.id.tv_rebate_money)
            // The prefix and the amount share one colour rule: colorPrimary when rebateType is 2,
            // otherwise color_333333.
            tvAccountPrefix?.setTextColorRes(if (data?.rebateType == 2) R.color.colorPrimary else R.color.color_333333)
            tvRebateMoney?.setTextColorRes(if (data?.rebateType == 2) R.color.colorPrimary else R.color.color_333333)
        }
    }

}
