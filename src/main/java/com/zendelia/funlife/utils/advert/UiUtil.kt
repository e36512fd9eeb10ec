/*
 * Exposes StatusBarUtil's status bar height to the advert package; a null context gives 0.
 */
package com.zendelia.funlife.utils.advert

import android.content.Context
import com.zendelia.funlife.utils.StatusBarUtil

object UiUtil {
    fun getStatusBarHeight(context: Context?): Int = StatusBarUtil.getStatusBarHeight(context)
}
