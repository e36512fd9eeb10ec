package com.zendelia.funlife.bean.home

import java.io.Serializable

/**
 * 首页顶部广告 tab
 */
class HomeTopAdvBean(
    var id: Int? = null,
    var title: String? = null,
    var isChecked: Boolean = false
) : Serializable
