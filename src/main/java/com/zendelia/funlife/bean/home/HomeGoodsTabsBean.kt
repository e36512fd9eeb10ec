package com.zendelia.funlife.bean.home

import java.io.Serializable

/**
 * 首页商品分类 tab，disposeType 1000 必中 2000 万人拼 5 美团
 */
class HomeGoodsTabsBean(
    var title: String? = null,
    var disposeType: Int? = null,
    var isChecked: Boolean = false
) : Serializable
