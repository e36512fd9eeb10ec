package com.zendelia.funlife.bean

import java.io.Serializable

/**
 * 话费券，couponStatus 0 可用 1 已用 其他已过期；couponStatusType 0 已生效
 */
class PhoneBillBean(
    var couponId: String? = null,
    var couponName: String? = null,
    var couponAmount: String? = null,
    var couponDetail: String? = null,
    var effectiveTime: String? = null,
    var invalidTime: String? = null,
    var couponStatus: Int? = null,
    var couponStatusType: Int? = null
) : Serializable
