/*
 * Singleton front for AliTradeSdk. It opens a link after checking for a context and a non-empty
 * URL, starts authorization from an activity, and logs out. A successful authorization is only
 * logged with its origin label; a failure shows the SDK's message as a toast.
 */
package com.zendelia.funlife.utils.alibc;

import android.app.Activity;
import android.content.Context;

import com.ali.trade.AliTradeSdk;
import com.zendelia.funlife.utils.LogUtils;
import com.zendelia.funlife.utils.StringUtils;
import com.zendelia.funlife.utils.ToastUtils;

/**
 * 淘宝、天猫：打开商品链接、会员授权、退出登录
 */
public class AlibcFlagshipUtils {
    private static final AlibcFlagshipUtils instance = new AlibcFlagshipUtils();

    public static AlibcFlagshipUtils getInstance() {
        return instance;
    }

    public void openAlibcByUrl(Context context, String url) {
        // A null context or an empty url shows a toast instead of calling the SDK.
        if (context == null || StringUtils.isEmpty(url)) {
            ToastUtils.shortToast("商品链接为空");
            return;
        }
        AliTradeSdk.openByUrl(context, url);
    }

    /** 淘宝会员授权，from 为发起页面 */
    public void memberAuth(Activity activity, String from) {
        // A null activity returns silently, with no callback.
        if (activity == null) return;
        AliTradeSdk.authorize(activity, new AliTradeSdk.AuthCallback() {
            @Override
            public void onSuccess(String code) {
                // The returned code is neither stored nor forwarded; only the from label is
                // logged.
                LogUtils.e("淘宝授权成功：" + from);
            }

            @Override
            public void onFailure(String message) {
                // shortToast skips a null or empty message, so a failure without text shows
                // nothing.
                ToastUtils.shortToast(message);
            }
        });
    }

    public void logout() {
        AliTradeSdk.logout();
    }
}
