package com.zendelia.funlife.bean

import java.io.Serializable

/**
 * 支付参数，tradeType 1 支付宝 2 微信
 */
class PayParamBean(
    var outTradeNo: String? = null,
    var tradeType: Int? = null,
    var orderInfo: String? = null,
    var appId: String? = null,
    var partnerId: String? = null,
    var prepayId: String? = null,
    var packageValue: String? = null,
    var nonceStr: String? = null,
    var timeStamp: String? = null,
    var sign: String? = null
) : Serializable
