/*
 * Forwards the four gallery settings unchanged to the banner's own setBannerGalleryEffect.
 */
package com.zendelia.funlife.utils.ext

import com.youth.banner.Banner

/** 画廊效果：左右露出的宽度可以不同（dp）、页间距（dp）与两侧的缩放 */
fun Banner<*, *>.setBannerGalleryEffect2(leftItemWidth: Int, rightItemWidth: Int, pageMargin: Int, scale: Float) {
    setBannerGalleryEffect(leftItemWidth, rightItemWidth, pageMargin, scale)
}
