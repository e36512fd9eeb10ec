package com.zendelia.funlife.bean.home

import java.io.Serializable

/**
 * 页面弹窗
 */
class AppDialogBean(var popupList: MutableList<PopupNewVo>? = null) : Serializable
