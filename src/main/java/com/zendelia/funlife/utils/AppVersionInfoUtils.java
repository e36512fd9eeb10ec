/*
 * Reads the channel meta-data and the version code through the package manager, returning "" or 0
 * when the package lookup fails.
 */
package com.zendelia.funlife.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.zendelia.funlife.application.BaseApplication;

public class AppVersionInfoUtils {

    /** 渠道名：manifest 中的 CHANNEL meta-data */
    public static String getAppMetaData(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // A numeric value becomes its text. With no CHANNEL key, String.valueOf gets null and
            // returns "null".
            return info.metaData == null ? "" : String.valueOf(info.metaData.get("CHANNEL"));
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static int getVersionCode() {
        // Takes the application instance rather than a caller's context.
        Context context = BaseApplication.getInstance();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
