package com.zendelia.funlife.bean.home

import com.zendelia.funlife.bean.BannerDataBean
import java.io.Serializable

/**
 * 首页顶部：背景色、顶部图、二楼
 */
class HomeTopDataBean(
    var color: String? = null,
    var topBanner: BannerDataBean.DataBean? = null,
    var secondFloorBanner: BannerDataBean.DataBean? = null
) : Serializable
