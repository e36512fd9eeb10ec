package com.zendelia.funlife.bean

import java.io.Serializable

/**
 * 首页浮窗，surPlusTime 为 0 元购剩余秒数
 */
class InterceptBean(
    var suspendedWindow: BannerDataBean.DataBean? = null,
    var surPlusTime: Long? = null
) : Serializable
