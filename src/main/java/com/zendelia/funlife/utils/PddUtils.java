/*
 * Opens a goods link through PddSdk, letting each of the two links stand in for the other when one
 * is missing. A null context, or both links empty, shows a toast instead.
 */
package com.zendelia.funlife.utils;

import android.content.Context;

import com.pdd.open.PddSdk;

/**
 * 拼多多：有拼多多时打开商品页，否则打开短链接
 */
public class PddUtils {

    public static void openPddPage(Context context, String url, String shortUrl) {
        if (context == null || (StringUtils.isEmpty(url) && StringUtils.isEmpty(shortUrl))) {
            ToastUtils.shortToast("商品链接为空");
            return;
        }
        // With only shortUrl set, both arguments become shortUrl. With only url set, both become
        // url. With both set, they pass through unchanged.
        PddSdk.open(context, StringUtils.isEmpty(url) ? shortUrl : url, StringUtils.isEmpty(shortUrl) ? url : shortUrl);
    }
}
