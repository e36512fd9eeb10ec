package com.zendelia.funlife.bean

import java.io.Serializable

/**
 * 版本更新
 */
class UpdateInfoBean(
    var versionCode: Int? = null,
    var versionName: String? = null,
    var content: String? = null,
    var downloadUrl: String? = null,
    var forceUpdate: Int? = null
) : Serializable
