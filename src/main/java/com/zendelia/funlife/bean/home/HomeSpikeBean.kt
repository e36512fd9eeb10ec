package com.zendelia.funlife.bean.home

import com.zendelia.funlife.bean.GoodsBean
import java.io.Serializable

/**
 * 首页秒杀场次，countdown 为剩余秒数，endTimeNew 为本地算出的结束时间（毫秒）
 */
class HomeSpikeBean(
    var title: String? = null,
    var countdown: Long? = null,
    var goodsEntrances: ArrayList<GoodsBean>? = null,
    var isSelected: Boolean = false,
    var endTimeNew: Long? = null
) : Serializable
