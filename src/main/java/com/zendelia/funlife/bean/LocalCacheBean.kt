package com.zendelia.funlife.bean

import org.litepal.crud.LitePalSupport

/**
 * 本地缓存：cacheKey 对应的 JSON；fromWeb 为 H5 页面存入的数据
 */
class LocalCacheBean(
    var cacheKey: String? = null,
    var cacheValue: String? = null,
    var fromWeb: Boolean = false
) : LitePalSupport()
