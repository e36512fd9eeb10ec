/*
 * Holds one page of merchant rows, each with a name, picture, price and link address.
 */
package com.zendelia.funlife.bean.home

import java.io.Serializable

/**
 * 美团商家列表（一页）
 */
class MeituanListBean(var rows: MutableList<RowBean>? = null) : Serializable {

    class RowBean(
        var name: String? = null,
        var pic: String? = null,
        var price: String? = null,
        var linkUrl: String? = null
    ) : Serializable
}
