package com.zendelia.funlife.bean

import java.io.Serializable

/**
 * 收益明细
 */
class EarningsDetailList(
    var title: String? = null,
    var amount: String? = null,
    var createTime: Long = 0
) : Serializable
