package com.zendelia.funlife.bean.home

import java.io.Serializable

/**
 * 运营弹窗
 */
class PopupNewVo(
    var id: String? = null,
    var coverPic: String? = null,
    var linkType: Int? = null,
    var linkUrl: String? = null
) : Serializable
