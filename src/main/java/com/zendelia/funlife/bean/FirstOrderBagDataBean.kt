package com.zendelia.funlife.bean

import java.io.Serializable

/**
 * 首单福袋
 */
class FirstOrderBagDataBean(
    var code: Int? = null,
    var data: DataBean? = null
) : Serializable {

    /** 时间单位为毫秒 */
    class DataBean(
        var status: Int? = null,
        var expireTime: Long = 0,
        var nowTime: Long = 0
    ) : Serializable
}
