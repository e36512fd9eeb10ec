package com.zendelia.funlife.bean

import java.io.Serializable

/**
 * 返现红包
 */
class RebatePackDataBean(
    var orderId: String? = null,
    var normalAmount: String? = null,
    var zunJueAmount: String? = null,
    var isZero: Boolean = false
) : Serializable
