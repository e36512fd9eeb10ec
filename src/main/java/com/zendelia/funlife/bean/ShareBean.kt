package com.zendelia.funlife.bean

import java.io.Serializable

/**
 * 分享内容
 */
class ShareBean(
    var title: String? = null,
    var desc: String? = null,
    var pic: String? = null,
    var linkUrl: String? = null
) : Serializable
