/*
 * Returns true for a null, finishing or destroyed activity, checking null first so the later calls
 * never see it.
 */
package com.zendelia.funlife.utils;

import android.app.Activity;

public class ActivityUtil {

    /** Activity 为空、正在关闭或已销毁 */
    public static boolean isDestroy(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }
}
