/*
 * Holds an operation popup; DataBean gives its id, cover picture, link type and link address.
 */
package com.zendelia.funlife.bean

import java.io.Serializable

/**
 * 运营弹框
 */
class OperateDataBean : Serializable {

    class DataBean(
        var id: String? = null,
        var coverPic: String? = null,
        var linkType: Int? = null,
        var linkUrl: String? = null
    ) : Serializable
}
