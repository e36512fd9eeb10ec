/*
 * Stand-in for the Taobao/Tmall trade SDK (Alibaba Baichuan, not served): a store service that is not
 * rebuilt. It opens a link as a view intent; member authorisation is not available.
 */
package com.ali.trade;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class AliTradeSdk {

    public interface AuthCallback {
        void onSuccess(String code);

        void onFailure(String message);
    }

    public static void openByUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void authorize(Activity activity, AuthCallback callback) {
        callback.onFailure("淘宝授权不可用");
    }

    public static void logout() {
    }
}
