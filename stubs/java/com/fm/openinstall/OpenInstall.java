/*
 * Stand-in for the OpenInstall SDK (a vendor jar, not served): a channel-attribution service that is
 * not rebuilt. reportRegister only notes that a user registered.
 */
package com.fm.openinstall;

import android.util.Log;

public class OpenInstall {
    public static void reportRegister() {
        Log.i("OpenInstall", "reportRegister");
    }
}
