package com.zendelia.funlife.ui.activity.web

/**
 * 回传给 H5 的登录结果（type：success、cancel、bury）
 */
class LoginParam(
    val type: String,
    val token: String? = null,
    val mobile: String? = null,
    val vipLevel: Int = 0,
    val loginType: Int = 0,
    val behavior: String? = null
)

/** H5 登录弹窗的奖品：goodsType 0 实物，其他为话费 */
class PrizeBean(var goodsTitle: String? = null, var goodsUrl: String? = null, var goodsType: Int = 0, var goodsPrice: String? = null)

/** H5 定制的登录弹窗样式 */
class OneKeyStyleBean(var title: String? = null)

/** H5 的验证码登录参数 */
class PhoneLoginBean(var telphone: String? = null, var sms: String? = null)

/** H5 的埋点事件 */
class BuryPointBean(var event: String? = null)
