/*
 * Rejects a repeat click on the same view within 500 ms, keeping the last click time in the view's
 * tag.
 */
package com.zendelia.funlife.utils;

import android.os.SystemClock;
import android.view.View;

import com.zendelia.funlife.R;

/**
 * 防重复点击
 */
public class AntiShakeUtils {
    private static final long INTERVAL_TIME = 500;

    /** 同一个 View 在 500ms 内再次点击为无效点击 */
    public static boolean isInvalidClick(View target) {
        if (target == null) return false;
        long now = SystemClock.elapsedRealtime();
        Object last = target.getTag(R.id.last_click_time);
        // Stored even on a rejected call, so taps at 0, 300 and 700 ms reject the last two. A null
        // target counts as valid.
        target.setTag(R.id.last_click_time, now);
        return last instanceof Long && now - (Long) last < INTERVAL_TIME;
    }
}
