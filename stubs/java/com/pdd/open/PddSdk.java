/*
 * Stand-in for the PDD (Pinduoduo) opener SDK (not served): a store service that is not rebuilt. It
 * opens the app's link as a view intent, or the mobile web link when no app takes the first.
 */
package com.pdd.open;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class PddSdk {

    public static void open(Context context, String appUrl, String webUrl) {
        try {
            start(context, appUrl);
        } catch (ActivityNotFoundException e) {
            start(context, webUrl);
        }
    }

    private static void start(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
