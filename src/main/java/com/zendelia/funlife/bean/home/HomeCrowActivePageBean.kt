package com.zendelia.funlife.bean.home

import java.io.Serializable

/**
 * 万人拼分类
 */
class HomeCrowActivePageBean(
    var id: String? = null,
    var name: String? = null
) : Serializable
