package com.zendelia.funlife.bean

import java.io.Serializable

/**
 * 协议
 */
class AgreementBean(var agreementTitle: String? = null) : Serializable
