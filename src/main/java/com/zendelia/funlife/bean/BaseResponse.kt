package com.zendelia.funlife.bean

/**
 * 接口返回：code 为 0 表示成功
 */
class BaseResponse<T>(var code: Int = 0, var message: String? = null, var data: T? = null)
