/*
 * Supplies banner pages to the banner library. Each page is a full-size, center-cropped ImageView
 * built in code and wrapped in ImageAdapter.ImageHolder. On bind, the item's cover image is loaded
 * into it.
 */
package com.zendelia.funlife.adapter.home

import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.youth.banner.adapter.BannerAdapter
import com.zendelia.funlife.base.BaseActivity
import com.zendelia.funlife.bean.BannerDataBean
import com.zendelia.funlife.ui.widget.view.ImageAdapter
import com.zendelia.funlife.utils.ImageLoader

/**
 * 首页权益轮播图
 */
class HomeEquityBannerAdapter(private val activity: BaseActivity, list: MutableList<BannerDataBean.DataBean>) :
    BannerAdapter<BannerDataBean.DataBean, ImageAdapter.ImageHolder>(list) {

    /**
     * The view is built in code, not inflated, so no layout file is involved; MATCH_PARENT on both
     * axes makes each page fill the banner.
     */
    override fun onCreateHolder(parent: ViewGroup, viewType: Int) = ImageAdapter.ImageHolder(ImageView(parent.context).apply {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        scaleType = ImageView.ScaleType.CENTER_CROP
    })

    override fun onBindView(holder: ImageAdapter.ImageHolder, data: BannerDataBean.DataBean, position: Int, size: Int) {
        // Glide is tied to the activity; the cover URL is handed to ImageLoader as it is, even
        // when null.
        ImageLoader.loadImage(Glide.with(activity), data.coverPic, holder.imageView)
    }
}
