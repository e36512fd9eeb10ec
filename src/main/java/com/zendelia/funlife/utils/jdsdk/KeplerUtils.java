/*
 * Opens a product url through KeplerSdk, either from the single eagerly created instance or
 * through the static method.
 */
package com.zendelia.funlife.utils.jdsdk;

import android.content.Context;

import com.jd.kepler.KeplerSdk;
import com.zendelia.funlife.utils.StringUtils;
import com.zendelia.funlife.utils.ToastUtils;

/**
 * 京东：打开商品链接
 */
public class KeplerUtils {
    private static final KeplerUtils instance = new KeplerUtils();

    public static KeplerUtils getInstance() {
        return instance;
    }

    /** 打开链接，完成后回调 onDone */
    public static void openAppByUrl(Context context, String url, Runnable onDone) {
        // A null context or an empty url shows a toast and returns without calling the SDK.
        if (context == null || StringUtils.isEmpty(url)) {
            ToastUtils.shortToast("商品链接为空");
            return;
        }
        KeplerSdk.openJDUrlPage(context, url, onDone);
    }

    public void openAppByUrl(Context context, String url) {
        // Passes no completion callback.
        openAppByUrl(context, url, null);
    }
}
