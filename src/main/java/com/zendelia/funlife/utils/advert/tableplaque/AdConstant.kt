/*
 * A process-wide mutable flag held in a Kotlin object. It is not persisted, so it returns to false
 * when the process restarts.
 */
package com.zendelia.funlife.utils.advert.tableplaque

object AdConstant {
    /** 刚展示过激励视频或插屏广告，回到页面时不通知 H5 */
    var hasShow = false
}
