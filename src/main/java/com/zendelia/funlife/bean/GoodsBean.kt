package com.zendelia.funlife.bean

import java.io.Serializable

/**
 * 首页秒杀商品
 */
class GoodsBean(
    var goodsTitle: String? = null,
    var coverPic: String? = null,
    var price: String? = null,
    var originalPrice: String? = null
) : Serializable
