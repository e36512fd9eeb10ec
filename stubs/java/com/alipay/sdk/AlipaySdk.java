/*
 * Stand-in for the Alipay SDK (not served; a payment service that is not rebuilt): payment and
 * authorisation answer that nothing was paid or authorised (result status 4000).
 */
package com.alipay.sdk;

import android.app.Activity;

public class AlipaySdk {
    public static final String NOT_PAID = "4000";

    /** blocks like the real task, so it is called off the main thread */
    public static String pay(Activity activity, String orderInfo) {
        return NOT_PAID;
    }

    public static String auth(Activity activity, String authInfo) {
        return NOT_PAID;
    }
}
