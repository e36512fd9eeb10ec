/*
 * Stand-in for the Umeng share SDK's UMShareAPI (not served; a sharing service that is not rebuilt):
 * a share goes to Android's own share sheet and is reported as done, on the main thread.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {

    public interface ShareListener {
        void onResult(SHARE_MEDIA platform);
    }

    public static UMShareAPI get(Context context) {
        return new UMShareAPI();
    }

    public void share(Activity activity, SHARE_MEDIA platform, String text, ShareListener listener) {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(send, null));
        new Handler(Looper.getMainLooper()).post(() -> listener.onResult(platform));
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
