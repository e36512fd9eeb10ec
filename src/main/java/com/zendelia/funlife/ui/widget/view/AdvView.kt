/*
 * An image view that loads one detail picture when constructed. It fills the parent's width, and
 * wrap-content height with adjustViewBounds lets the height follow the image's aspect ratio.
 */
package com.zendelia.funlife.ui.widget.view

import android.content.Context
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import com.zendelia.funlife.bean.GoodsDataBean
import com.zendelia.funlife.utils.ImageLoader

/**
 * 商品详情的一张图片，铺满宽度
 */
class AdvView(context: Context, detailsBean: GoodsDataBean.DetailsBean) : AppCompatImageView(context) {
    init {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        adjustViewBounds = true
        ImageLoader.loadImage(Glide.with(context), detailsBean.imgUrl, this)
    }
}
