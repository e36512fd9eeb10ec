package com.zendelia.funlife.bean

import java.io.Serializable

/**
 * 金豆记录，type 0 为获得
 */
class GoldDayGet(
    var createTime: Long? = null,
    var title: String? = null,
    var type: Int? = null,
    var goldBean: Int? = null
) : Serializable
