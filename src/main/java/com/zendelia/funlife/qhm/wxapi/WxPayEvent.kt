package com.zendelia.funlife.qhm.wxapi

/**
 * 微信支付结果：outTradeNo 为支付的订单号，result 为微信的结果码（0 成功，-1 失败，-2 取消）
 */
class WxPayEvent(val outTradeNo: String?, val result: Int)
