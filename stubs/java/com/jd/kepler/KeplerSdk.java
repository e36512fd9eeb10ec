/*
 * Stand-in for the JD Kepler SDK (not served): a store service that is not rebuilt. It opens a link
 * as a view intent and then reports that it is done.
 */
package com.jd.kepler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class KeplerSdk {

    public static void openJDUrlPage(Context context, String url, Runnable onDone) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        if (onDone != null) onDone.run();
    }
}
