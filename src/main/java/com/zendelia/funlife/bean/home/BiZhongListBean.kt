/*
 * Holds one page of list rows, each with an id, title, cover picture and price.
 */
package com.zendelia.funlife.bean.home

import java.io.Serializable

/**
 * 必中商品列表（一页）
 */
class BiZhongListBean(var rows: MutableList<RowBean>? = null) : Serializable {

    class RowBean(
        var id: String? = null,
        var goodsTitle: String? = null,
        var coverPic: String? = null,
        var price: String? = null
    ) : Serializable
}
