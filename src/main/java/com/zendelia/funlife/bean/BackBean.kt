package com.zendelia.funlife.bean

import com.zendelia.funlife.bean.home.PopupNewVo
import java.io.Serializable

/**
 * 返回拦截弹窗
 */
class BackBean(var popup: PopupNewVo? = null) : Serializable
