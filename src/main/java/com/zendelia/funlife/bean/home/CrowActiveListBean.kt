package com.zendelia.funlife.bean.home

import java.io.Serializable

/**
 * 万人拼商品，productStatus 1..3 对应角标
 */
class CrowActiveListBean(
    var productName: String? = null,
    var productUrl: String? = null,
    var sellingPrice: Double? = null,
    var subsidyAmount: Double? = null,
    var bottomPrice: Double? = null,
    var productStatus: Int? = null
) : Serializable
