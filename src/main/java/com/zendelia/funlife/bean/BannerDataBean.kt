/*
 * Only the nested DataBean holds fields; its linkType and linkUrl drive bannerJump routing.
 */
package com.zendelia.funlife.bean

import java.io.Serializable

/**
 * 轮播图
 */
class BannerDataBean : Serializable {

    class DataBean(
        var coverPic: String? = null,
        var linkType: Int = 0,
        var linkUrl: String? = null
    ) : Serializable
}
