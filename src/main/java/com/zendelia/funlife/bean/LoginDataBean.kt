/*
 * Holds the login response; the nested DataBean carries the token, mobile number and VIP level.
 */
package com.zendelia.funlife.bean

import java.io.Serializable

/**
 * 登录
 */
class LoginDataBean : Serializable {

    class DataBean(
        var token: String? = null,
        var mobileNo: String? = null,
        var vipLevel: Int? = null
    ) : Serializable
}
