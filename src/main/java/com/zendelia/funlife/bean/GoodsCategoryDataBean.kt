package com.zendelia.funlife.bean

import java.io.Serializable

/**
 * 权益分类
 */
class GoodsCategoryDataBean(
    var title: String? = null,
    var children: MutableList<Item>? = null
) : Serializable
