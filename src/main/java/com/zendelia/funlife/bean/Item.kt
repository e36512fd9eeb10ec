package com.zendelia.funlife.bean

import java.io.Serializable

/**
 * 权益商品，type 1 走内部跳转
 */
class Item(
    var spuId: Long? = null,
    var type: Int? = null,
    var linkType: Int = 0,
    var title: String? = null,
    var coverPic: String? = null,
    var linkUrl: String? = null,
    var jumpUrl: String? = null
) : Serializable
