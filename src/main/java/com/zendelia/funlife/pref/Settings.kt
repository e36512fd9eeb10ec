/*
 * Holds channel values in memory; they are null until something assigns them.
 */
package com.zendelia.funlife.pref

object Settings {
    /** 渠道信息：OpenInstall 渠道码与设备 OAID */
    object Channel {
        var openInstallCode: String? = null
        var oaid: String? = null
    }
}
