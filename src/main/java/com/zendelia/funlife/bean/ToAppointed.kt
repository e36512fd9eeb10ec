package com.zendelia.funlife.bean

import java.io.Serializable

/**
 * 待预约的秒杀场次（写入日历）
 */
class ToAppointed(
    var itemId: String? = null,
    var seckillId: Int = 0,
    var startTime: Long = 0,
    var endTime: Long = 0
) : Serializable
