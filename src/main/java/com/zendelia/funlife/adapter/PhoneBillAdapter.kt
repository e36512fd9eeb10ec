/*
 * Binds phone-bill coupons to item_phone_bill rows with amount, name, validity range and an
 * expandable description. couponStatus selects either an action button that opens
 * PhoneBillListActivity or a status stamp. The click listeners are set again on every bind, so
 * they always use the row's current item.
 */
package com.zendelia.funlife.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zendelia.funlife.R
import com.zendelia.funlife.bean.PhoneBillBean
import com.zendelia.funlife.ui.activity.phonebill.PhoneBillListActivity
import com.zendelia.funlife.utils.setTextColorRes

class PhoneBillAdapter :
    BaseQuickAdapter<PhoneBillBean, BaseViewHolder>(R.layout.item_phone_bill) {
    override fun convert(helper: BaseViewHolder, item: PhoneBillBean?) {
        helper
            .setText(R.id.tv_amount, item?.couponAmount)
            .setText(R.id.tv_title, item?.couponName)
            .setText(R.id.tv_time, "${item?.effectiveTime}-${item?.invalidTime}")
            .setText(R.id.tv_des, item?.couponDetail?.replace("\\n", "\n"))

        val tvUse = helper.itemView.findViewById<TextView>(R.id.tv_use)
        val tvDes = helper.itemView.findViewById<TextView>(R.id.tv_des)
        val ivDown = helper.itemView.findViewById<View>(R.id.iv_down)
        val ivStatus = helper.itemView.findViewById<ImageView>(R.id.iv_status)
        tvDes.visibility = View.GONE
        ivDown.rotation = 0F

        // The arrow's target angle is read before the description's visibility flips. Opening a
        // hidden description rotates the arrow to 180 degrees, and closing it rotates back to 0
        // degrees, over 500 ms.
        ivDown.setOnClickListener {
            ivDown.animate().setDuration(500)
                .rotation(if (tvDes.visibility == View.GONE) 180F else 0F)
            tvDes.visibility = if (tvDes.visibility == View.GONE) View.VISIBLE else View.GONE
        }
        tvUse.setOnClickListener {
            PhoneBillListActivity.start(item?.couponId)
        }

        // couponStatus 0 shows the action button, 1 shows the ic_used stamp, and any other value,
        // including null, shows ic_overdue. Every branch sets both views' visibility, so a
        // recycled row does not keep the previous state.
        when (item?.couponStatus) {
            0 -> {
                // Within status 0, only couponStatusType 0 makes the button enabled, red and
                // labelled "去使用". Any other value gives a disabled grey "未生效" button, so its click
                // does nothing.
                val use = item?.couponStatusType == 0
                tvUse.setBackgroundResource(
                    if (use) R.drawable.gradient_first_red_open
                    else R.drawable.corner_f2f2f2_20dp
                )
                tvUse.setTextColorRes(if (use) R.color.color_6F3B06 else R.color.color_999999)
                tvUse.text = if (use) "去使用" else "未生效"
                tvUse.isEnabled = use
                tvUse.visibility = View.VISIBLE
                ivStatus.visibility = View.GONE
            }
            1 -> {
                tvUse.visibility = View.GONE
                ivStatus.visibility = View.VISIBLE
                ivStatus.setImageResource(R.mipmap.ic_used)

            }
            else -> {
                tvUse.visibility = View.GONE
                ivStatus.visibility = View.VISIBLE
                ivStatus.setImageResource(R.mipmap.ic_overdue)

            }
        }
    }
}
