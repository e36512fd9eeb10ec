package com.zendelia.funlife.bean

import java.io.Serializable

/**
 * 任务配置
 */
class TaskConfigDataBean : Serializable {

    /** visitTime 为浏览秒数 */
    class DataBean(
        var visitTime: Int = 0,
        var recordId: Int = 0
    ) : Serializable
}
