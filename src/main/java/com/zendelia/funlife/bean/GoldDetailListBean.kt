package com.zendelia.funlife.bean

import java.io.Serializable

/**
 * 按日期分组的金豆明细
 */
class GoldDetailListBean(
    var date: String? = null,
    var list: MutableList<GoldDayGet>? = null
) : Serializable
