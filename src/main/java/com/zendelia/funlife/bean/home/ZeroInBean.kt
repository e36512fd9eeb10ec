package com.zendelia.funlife.bean.home

import com.zendelia.funlife.bean.GoodsDataBean
import java.io.Serializable

/**
 * 0 元购入口，countdown 为剩余秒数
 */
class ZeroInBean(
    var goodsList: MutableList<GoodsDataBean>? = null,
    var countdown: Long? = null
) : Serializable
