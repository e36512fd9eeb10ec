package com.zendelia.funlife.bean

import java.io.Serializable

/**
 * 拼多多授权
 */
class PddAuthBean(
    var mobileUrl: String? = null,
    var schemaUrl: String? = null
) : Serializable
