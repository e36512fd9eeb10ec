/*
 * Applies a fixed set of WebView settings and wipes WebView data across the whole app.
 */
package com.zendelia.funlife.utils;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;

public class WebUtils {

    public static void setDefaultWebSettings(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // DOM storage and database storage let pages keep local data, which clearWebViewCache
        // later deletes.
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setUseWideViewPort(true);
        // A wide viewport combined with overview mode scales pages to fit the screen width.
        settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        // Images stay blocked until setBlockNetworkImage(false) is called on these settings;
        // nothing in this method turns them back on.
        settings.setBlockNetworkImage(true);// 页面加载完成后再加载图片
    }

    /** 清除 WebView 的缓存、Cookie 与本地存储 */
    public static void clearWebViewCache(Context context) {
        // The WebView cache is shared by the whole app, so a throwaway WebView on the application
        // context clears it for every WebView. Passing true also removes disk files.
        new WebView(context.getApplicationContext()).clearCache(true);
        // With a null callback, cookie removal runs without notifying anyone.
        CookieManager.getInstance().removeAllCookies(null);
        WebStorage.getInstance().deleteAllData();
    }
}
