/*
 * Registers two delegates on the multi-type adapter. Type 1 binds a list of banner beans to a
 * Banner view, and type 2 binds a single bean to an image. Both send clicks through the activity's
 * bannerJump.
 */
package com.zendelia.funlife.adapter.home

import androidx.core.view.isVisible
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseViewHolder
import com.youth.banner.Banner
import com.zendelia.funlife.R
import com.zendelia.funlife.adapter.base.BaseMultiTypeAdapter
import com.zendelia.funlife.base.BaseActivity
import com.zendelia.funlife.bean.BannerDataBean
import com.zendelia.funlife.ui.widget.view.ImageAdapter
import com.zendelia.funlife.utils.ImageLoader

/**
 * 首页运营位：1 轮播图（占一行），2 推荐位图片；点击按链接跳转
 */
class HomeRecommendAdapter(activity: BaseActivity) : BaseMultiTypeAdapter(activity) {
    init {
        addDelegate(1, object : BaseDelegateAdapter(R.layout.item_home_recommend_banner) {
            override fun onBindViewHolder(holder: BaseViewHolder?, position: Int, data: Any?) {
                // Data of any other shape, and any element that is not a DataBean, is dropped; an
                // empty result hides the banner.
                val list = (data as? List<*>)?.filterIsInstance<BannerDataBean.DataBean>().orEmpty()
                holder?.getView<Banner<String?, ImageAdapter>>(R.id.banner)?.apply { isVisible = list.isNotEmpty() }
                    ?.setAdapter(ImageAdapter(activity, list.map { it.coverPic }))
                    ?.setOnBannerListener { _, index -> activity.bannerJump(list[index]) }
            }
        })
        addDelegate(2, object : BaseDelegateAdapter(R.layout.item_home_recommend_product) {
            override fun onBindViewHolder(holder: BaseViewHolder?, position: Int, data: Any?) {
                val bean = data as? BannerDataBean.DataBean
                ImageLoader.loadImage(Glide.with(activity), bean?.coverPic, holder?.getView(R.id.iv_img))
                // bannerJump returns early on null, so a type-2 row whose data is not a DataBean
                // shows no image and ignores clicks.
                holder?.itemView?.setOnClickListener { activity.bannerJump(bean) }
            }
        })
    }
}
