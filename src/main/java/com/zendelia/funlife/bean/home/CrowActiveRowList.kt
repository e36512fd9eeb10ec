package com.zendelia.funlife.bean.home

import java.io.Serializable

/**
 * 万人拼商品列表（一页）
 */
class CrowActiveRowList(var rows: MutableList<CrowActiveListBean>? = null) : Serializable
