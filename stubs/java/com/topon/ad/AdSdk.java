/*
 * Stand-in for the TopOn ad SDK (not served; an ad service that is not rebuilt): an ad loads at once,
 * a video or interstitial reports that it was shown and completed, and a banner or feed ad is a plain
 * labelled view.
 */
package com.topon.ad;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class AdSdk {

    public interface Listener {
        void onShow();

        void onComplete();
    }

    public static void load(Context context, String placementId, Runnable onLoaded) {
        onLoaded.run();
    }

    public static void show(Activity activity, Listener listener) {
        listener.onShow();
        listener.onComplete();
    }

    public static View view(Context context) {
        TextView view = new TextView(context);
        view.setText("广告");
        view.setGravity(Gravity.CENTER);
        view.setPadding(0, 24, 0, 24);
        return view;
    }
}
