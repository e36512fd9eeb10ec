/*
 * Reports whether the device has an active, connected network, using the application context's
 * ConnectivityManager. A null context or a missing service counts as offline.
 */
package com.zendelia.funlife.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetUtils {

    /** 当前是否有可用网络 */
    public static boolean isNetworkAvailable(Context context) {
        if (context == null) return false;
        ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // isConnected only says a link is up; it does not check that the internet is reachable.
        return info != null && info.isConnected();
    }
}
