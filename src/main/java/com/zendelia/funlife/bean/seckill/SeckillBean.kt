package com.zendelia.funlife.bean.seckill

import java.io.Serializable

/**
 * 秒杀预约/提升成功率结果，按 (strategyId, activityId, appointRate) 解构
 */
data class SeckillBean(
    var strategyId: Int? = null,
    var activityId: Int? = null,
    var appointRate: Int? = null,
    var totalAppointRate: Int? = null
) : Serializable
