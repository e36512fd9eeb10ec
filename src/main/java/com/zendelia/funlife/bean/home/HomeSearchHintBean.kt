package com.zendelia.funlife.bean.home

import java.io.Serializable

/**
 * 搜索提示词
 */
class HomeSearchHintBean(var name: String? = null) : Serializable
