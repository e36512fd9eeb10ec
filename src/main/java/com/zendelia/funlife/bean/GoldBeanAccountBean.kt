package com.zendelia.funlife.bean

import java.io.Serializable

/**
 * 签到金豆
 */
class GoldBeanAccountBean(var amount: String? = null) : Serializable
