package com.zendelia.funlife.bean

import java.io.Serializable

/**
 * 返现红包，拆开后有 amount 与 banner
 */
class RebatePackDataBean(
    var orderId: String? = null,
    var normalAmount: String? = null,
    var zunJueAmount: String? = null,
    var isZero: Boolean = false,
    var amount: String? = null,
    var banner: BannerDataBean.DataBean? = null
) : Serializable
