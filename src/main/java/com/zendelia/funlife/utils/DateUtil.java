/*
 * Formats times for display: an epoch-millisecond timestamp as a full date and time in the default
 * time zone, and a second count as a countdown string.
 */
package com.zendelia.funlife.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化
 */
public class DateUtil {

    /** 毫秒 → yyyy-MM-dd HH:mm:ss */
    public static String getDateTime(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(millis));
    }

    /** 秒 → HH:mm:ss 倒计时 */
    public static String getTimeWithHours(long seconds) {
        if (seconds < 0) seconds = 0;
        // Negative input is first clamped to zero. Hours are not capped at 24, so 90061 seconds
        // gives 25:01:01.
        return String.format(Locale.CHINA, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }
}
