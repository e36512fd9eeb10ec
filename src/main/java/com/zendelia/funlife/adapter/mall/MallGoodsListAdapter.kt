/*
 * Binds a guess-you-like goods row and sets its click to record an event and open the goods
 * through JumpUtils. The row shows title, source, original price, coupon and rebate badges, cover
 * and shop logo, free tag, shop name and monthly sales. All binding runs in one try block, so an
 * exception logs once and leaves the rest of that recycled row as it was.
 */
package com.zendelia.funlife.adapter.mall

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zendelia.funlife.R
import com.zendelia.funlife.base.BaseActivity
import com.zendelia.funlife.bean.GoodsDataBean
import com.zendelia.funlife.net.ClickRecordUtil
import com.zendelia.funlife.utils.AntiShakeUtils
import com.zendelia.funlife.utils.ImageLoader
import com.zendelia.funlife.utils.JumpUtils
import com.zendelia.funlife.utils.LogUtils
import com.zendelia.funlife.utils.StringUtils

/**
 * @desc    : 猜你喜欢列表适配器
 */
class MallGoodsListAdapter(val context: BaseActivity) :
    BaseQuickAdapter<GoodsDataBean, BaseViewHolder>(R.layout.layout_detail_recom_item) {
    override fun convert(holder: BaseViewHolder, data: GoodsDataBean?) {
        try {
            holder.setText(R.id.tv_goods_name, data?.goodsTitle)
                .setText(R.id.title_original_price, data?.goodsSourceMsg)
                .setText(R.id.tv_original_price, "¥${data?.originalPrice}")
            // A coupon appears only when its amount is positive; a null amount counts as 0 and
            // hides it.
            if (data?.couponInfo != null) {
                holder.setGone(
                    R.id.tv_coupon,
                    (data.couponInfo?.amount ?: 0) > 0
                )
                    .setText(R.id.tv_coupon, "${data.couponInfo?.amount}元券")
            } else {
                holder.setGone(R.id.tv_coupon, false)
            }
            if (data?.vipPrice != null) {
                holder.setText(R.id.tv_price, data.vipPrice?.finalPrice)
                    .setGone(R.id.tv_rebate, !StringUtils.isEmpty(data.vipPrice?.rebatePrice))
                    .setText(R.id.tv_rebate, "最高返${data.vipPrice?.rebatePrice}元")
                // This overrides the visibility set just above: the rebate is hidden when it
                // parses to 0 or is not a number.
                val tvRebate=holder.itemView.findViewById<TextView>(R.id.tv_rebate)
                // Examples: "0.00" hides the rebate, "abc" gives null and then 0.0 and also hides
                // it, and "1.5" shows "最高返1.5元".
                if ((data.vipPrice?.rebatePrice?.toDoubleOrNull()?:0.0)==0.0){
                    tvRebate?.visibility=View.GONE
                }else{
                    tvRebate?.visibility=View.VISIBLE
                }
            } else {
                // Rows are recycled, so without this reset a previous item's price and rebate
                // would stay visible.
                holder.setText(R.id.tv_price, "").setGone(R.id.tv_rebate, false)
            }
            ImageLoader.loadImage(Glide.with(context), data?.coverPic, holder.getView(R.id.iv_goods))
            ImageLoader.load(Glide.with(context), data?.goodsSourceLogo, holder.getView(R.id.iv_shop_logo))
            // activityFlag 1 marks a free item: it shows iv_tag_free and swaps the price-type
            // background for the free label.
            holder.setGone(R.id.iv_tag_free, (data != null && data.activityFlag == 1))
                .setImageResource(
                    R.id.iv_price_type,
                    if (data != null && data.activityFlag == 1) {
                        R.mipmap.icon_biaoqian_free
                    } else {
                        R.mipmap.biaoqian_bg
                    }
                )
            var shopName = ""
            if (data?.shopInfo?.shopTitle != null) {
                shopName = data.shopInfo?.shopTitle!!
            }
            // An empty or null shop title hides the whole shop layout instead of showing a blank
            // name.
            if (!StringUtils.isEmpty(data?.shopInfo?.shopTitle)) {
                holder.setText(R.id.tv_shop, shopName)
                    .setGone(R.id.layout_shop, true)
            } else {
                holder.setGone(R.id.layout_shop, false)
            }
            val volume = data?.volume ?: 0
            val sales = if (volume != 0) {
                // Example: volume 12345 gives 1.2345 and "月销1.2万"; 9999 gives "月销9999"; 0 or null
                // gives an empty text.
                if (volume >= 10000) {
                    "月销${String.format("%.1f", volume / 10000f)}万"
                } else {
                    "月销$volume"
                }
            } else {
                ""
            }
            holder.setText(R.id.tv_sales, sales)

            // The listener captures this row's data and is set again on every bind, so a recycled
            // view opens the item it now shows.
            holder.itemView.setOnClickListener {
                // Rapid repeat clicks are dropped before anything is recorded.
                if (AntiShakeUtils.isInvalidClick(it)) {
                    return@setOnClickListener
                }
                ClickRecordUtil.mallEventRecord("COMMEND")
                // The cast works because context is a BaseActivity; a null data still calls the
                // jump, with shopType 0.
                JumpUtils.start(context as Activity, data, data?.shopType ?: 0)
            }

        } catch (e:Exception){
            LogUtils.e("商品列表数据展示异常")
        }
    }

}
