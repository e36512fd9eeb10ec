package com.zendelia.funlife.bean

import java.io.Serializable

/**
 * 看视频抽奖结果
 */
class LotteryOneBean(
    var prizeType: Int? = null,
    var prizeName: String? = null,
    var prizeImageUrl: String? = null
) : Serializable
