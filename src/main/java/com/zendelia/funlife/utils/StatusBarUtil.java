/*
 * Status bar helpers: one switches an activity to dark status-bar icons, the other reads the
 * system status bar height in pixels.
 */
package com.zendelia.funlife.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;

/**
 * 状态栏
 */
public class StatusBarUtil {

    /** 状态栏深色图标 */
    public static void setLightMode(Activity activity) {
        if (activity == null) return;
        View decor = activity.getWindow().getDecorView();
        // The flag is ORed into the current visibility, so other system UI flags stay set. The
        // flag has an effect from API 23.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    public static int getStatusBarHeight(Context context) {
        if (context == null) return 0;
        // Looks up the framework dimen by name. The result is 0 when the context is null or the
        // resource does not exist.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
