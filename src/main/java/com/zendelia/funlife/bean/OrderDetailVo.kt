package com.zendelia.funlife.bean

import java.io.Serializable

/**
 * 订单，rebateType 2 为已发放；orderType 1 为 0 元购 3 为秒杀
 */
class OrderDetailVo(
    var orderNo: String? = null,
    var imgUrl: String? = null,
    var goodsName: String? = null,
    var orderSourceDesc: String? = null,
    var statusDesc: String? = null,
    var amount: String? = null,
    var rebateType: Int? = null,
    var orderType: Int? = null,
    var orderTime: Long? = null,
    var mallUrl: String? = null
) : Serializable
