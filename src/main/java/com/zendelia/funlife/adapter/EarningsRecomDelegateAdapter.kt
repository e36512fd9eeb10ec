/*
 * Binds one recommended product to a row of layout_detail_recom_item inside EarningsAdapter2. The
 * binding covers the title, source text, original and final prices, coupon and rebate labels, the
 * cover and shop logos, and a free-tag badge, and it sets a row click that opens the product
 * through JumpUtils. The click and image loading cast the owning adapter's context to Activity and
 * FragmentActivity. The whole binding sits in one try block, so a failure partway leaves the row
 * partly filled and is only logged.
 */
package com.zendelia.funlife.adapter

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseViewHolder
import com.zendelia.funlife.R
import com.zendelia.funlife.adapter.base.BaseMultiTypeAdapter
import com.zendelia.funlife.bean.GoodsDataBean
import com.zendelia.funlife.utils.AntiShakeUtils
import com.zendelia.funlife.utils.ImageLoader
import com.zendelia.funlife.utils.JumpUtils
import com.zendelia.funlife.utils.LogUtils
import com.zendelia.funlife.utils.StringUtils

class EarningsRecomDelegateAdapter(private val earningsAdapter: EarningsAdapter2) :
    BaseMultiTypeAdapter.BaseDelegateAdapter(R.layout.layout_detail_recom_item) {

    override fun onBindViewHolder(holder: BaseViewHolder?, position: Int, data: Any?) {
        super.onBindViewHolder(holder, position, data)
        // Only null or GoodsDataBean data is bound, so each "as GoodsDataBean?" cast below cannot
        // fail. A null item binds null text everywhere.
        if (data == null || data is GoodsDataBean) {
            try {
                // In this adapter library, setGone(id, visible) shows the view when visible is
                // true and sets it GONE when false. Here that hides layout_shop on every row.
                holder?.setText(R.id.tv_goods_name, (data as GoodsDataBean?)?.goodsTitle)?.setGone(
                    R.id.layout_shop,
                    false
                )?.setText(
                    R.id.title_original_price,
                    (data as GoodsDataBean?)?.goodsSourceMsg
                )
                    ?.setText(R.id.tv_original_price, "¥" + (data as GoodsDataBean?)?.originalPrice)

                // The coupon label shows only when couponInfo exists and its amount is above 0.
                // For example, an amount of 10 gives "10元券", while a null amount counts as 0 and
                // hides the label.
                if ((data as GoodsDataBean?)?.couponInfo != null) {
                    holder?.setGone(R.id.tv_coupon, (data?.couponInfo?.amount ?: 0) > 0)
                        ?.setText(R.id.tv_coupon, "" + (data?.couponInfo?.amount) + "元券")
                } else {
                    holder?.setGone(R.id.tv_coupon, false)
                }


                // When vipPrice is null, the price is cleared and the rebate hidden, so a recycled
                // row does not keep the last goods' values.
                if (data?.vipPrice != null) {
                    holder?.setText(R.id.tv_price, data?.vipPrice?.finalPrice)
                        ?.setGone(
                            R.id.tv_rebate,
                            !StringUtils.isEmpty(data?.vipPrice?.rebatePrice)
                        )
                        ?.setText(R.id.tv_rebate, "最高返" + data?.vipPrice?.rebatePrice)

                    // 返利为 0 时隐藏
                    val tvRebate = holder?.itemView?.findViewById<TextView>(R.id.tv_rebate)

                    // This visibility decision overrides the setGone call above. A null or empty
                    // rebate becomes 0.0 and is hidden, "0" also parses to 0.0 and is hidden, and
                    // "5.5" is shown. A value that is not a number also counts as 0.0.
                    val rebateAmount =
                        data?.vipPrice?.rebatePrice?.toDoubleOrNull() ?: 0.0

                    tvRebate?.visibility = if (rebateAmount == 0.0) View.GONE else View.VISIBLE
                } else {
                    holder?.setText(R.id.tv_price, "")?.setGone(R.id.tv_rebate, false)
                }
                //推荐商品
                ImageLoader.loadImage(
                    Glide.with(earningsAdapter.context as FragmentActivity),
                    data?.coverPic,
                    holder?.getView<ImageView>(R.id.iv_goods)
                )

                ImageLoader.load(
                    Glide.with(earningsAdapter.context as FragmentActivity),
                    data?.goodsSourceLogo,
                    holder?.getView<ImageView>(R.id.iv_shop_logo)
                )

                // The free tag shows and the price badge switches to icon_biaoqian_free only when
                // activityFlag is 1. Any other value, or null data, uses biaoqian_bg.
                holder?.setGone(R.id.iv_tag_free, (data != null && data.activityFlag == 1))
                    ?.setImageResource(
                        R.id.iv_price_type,
                        if (data?.activityFlag == 1) R.mipmap.icon_biaoqian_free else R.mipmap.biaoqian_bg
                    )
                // The listener is replaced on every bind so it captures this row's item. Clicks
                // rejected by AntiShakeUtils.isInvalidClick return early and do not jump.
                holder?.itemView?.setOnClickListener(View.OnClickListener {
                    if (AntiShakeUtils.isInvalidClick(it)) return@OnClickListener
                    JumpUtils.start(
                        earningsAdapter.context as Activity,
                        data
                    )
                })
            } catch (e: Exception) {
                // Any exception from the binding above ends here. Nothing is rethrown, so the list
                // keeps scrolling.
                LogUtils.e("商品列表数据展示异常")
            }
        }
    }
}
