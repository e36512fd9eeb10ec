/*
 * Shows short toasts through the application context and skips null or empty text. The forms
 * without a context argument use the application instance.
 */
package com.zendelia.funlife.utils;

import android.content.Context;
import android.widget.Toast;

import com.zendelia.funlife.application.BaseApplication;

/**
 * 吐司
 */
public class ToastUtils {

    public static void shortToast(String msg) {
        showMessage(BaseApplication.getInstance(), msg);
    }

    public static void shortToast(int resId) {
        // The string resource is resolved first, so an empty resource string shows nothing.
        shortToast(BaseApplication.getInstance().getString(resId));
    }

    public static void showMessage(Context context, String msg) {
        if (context == null || StringUtils.isEmpty(msg)) return;
        // The application context keeps an activity from being held for the toast's lifetime.
        // Toast has to be called on a thread with a Looper, normally the main thread.
        Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
