/*
 * Reads device identifiers through the application instance: the IMEI from TelephonyManager and
 * the Android ID from secure settings.
 */
package com.zendelia.funlife.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.zendelia.funlife.application.BaseApplication;

/**
 * 设备标识
 */
public class SystemUtil {

    /** IMEI，没有权限或系统不再提供时为 null */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei() {
        // The catch turns any thrown exception, for instance a SecurityException, into null.
        try {
            TelephonyManager tm = (TelephonyManager) BaseApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
            return tm == null ? null : tm.getImei();
        } catch (Exception e) {
            return null;
        }
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidID() {
        // Read from secure settings without any runtime permission.
        return Settings.Secure.getString(BaseApplication.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
