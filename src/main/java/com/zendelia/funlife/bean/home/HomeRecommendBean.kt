package com.zendelia.funlife.bean.home

import com.zendelia.funlife.bean.BannerDataBean
import java.io.Serializable

/**
 * 首页运营位，字段名即接口的 codes
 */
class HomeRecommendBean(
    var home_center_banner: ArrayList<BannerDataBean.DataBean>? = null,
    var product_recommend: ArrayList<BannerDataBean.DataBean>? = null,
    var home_center_bottom: ArrayList<BannerDataBean.DataBean>? = null,
    var home_equity_banner: ArrayList<BannerDataBean.DataBean>? = null,
    var home_bottom_dsp: ArrayList<BannerDataBean.DataBean>? = null
) : Serializable
