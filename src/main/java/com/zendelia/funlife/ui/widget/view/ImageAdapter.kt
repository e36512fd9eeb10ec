/*
 * Feeds a banner with one full-size, center-cropped image per URL. Each holder gets a new
 * ImageView, and each bind loads that page's URL into it through ImageLoader.
 */
package com.zendelia.funlife.ui.widget.view

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.youth.banner.adapter.BannerAdapter
import com.zendelia.funlife.utils.ImageLoader

/**
 * 轮播图：每页一张图片
 */
class ImageAdapter(private val context: Context, urls: List<String?>) :
    BannerAdapter<String?, ImageAdapter.ImageHolder>(urls) {

    class ImageHolder(val imageView: ImageView) : RecyclerView.ViewHolder(imageView)

    override fun onCreateHolder(parent: ViewGroup, viewType: Int) = ImageHolder(ImageView(parent.context).apply {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        scaleType = ImageView.ScaleType.CENTER_CROP
    })

    override fun onBindView(holder: ImageHolder, data: String?, position: Int, size: Int) {
        // Glide gets the adapter's context rather than the view's, and a null URL goes to
        // ImageLoader as it is.
        ImageLoader.loadImage(Glide.with(context), data, holder.imageView)
    }
}
