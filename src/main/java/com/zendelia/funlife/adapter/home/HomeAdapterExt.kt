/*
 * Chainable BaseViewHolder helpers for images, plus a price formatter. mathRound goes through
 * BigDecimal.valueOf, so 12.345 rounds half-up to "12.35", 3.10 gives "3.1", and 100.0 strips to
 * 1E+2 but prints as "100" through toPlainString.
 */
package com.zendelia.funlife.adapter.home

import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseViewHolder
import com.zendelia.funlife.utils.ImageLoader
import java.math.BigDecimal
import java.math.RoundingMode

/** 网络图片 */
fun BaseViewHolder.setImage(@IdRes id: Int, url: String?): BaseViewHolder = apply {
    // Glide is bound to the item view, not to an activity.
    ImageLoader.loadImage(Glide.with(itemView), url, getView(id))
}

/** 图片资源，0 为清空 */
fun BaseViewHolder.setImage(@IdRes id: Int, @DrawableRes res: Int): BaseViewHolder = setImageResource(id, res)

/** 价格：四舍五入到两位小数，去掉末尾的 0 */
fun Double.mathRound(): String = BigDecimal.valueOf(this).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString()
