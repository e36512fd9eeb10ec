/*
 * Keeps the app's login and preference values in one lazily created SpUtils store, and builds the
 * query string that the app's own web pages receive. Accessors call init before touching the
 * store, so it is created on first use from whatever Context is passed, and most accessors are
 * synchronized on the class. checkUrl uses isOwnUrl to decide whether to append getWebParam's
 * token, user JSON, device id and channel values to a URL. logout and removeAllSwitch clear
 * different amounts of saved state, cached dialog entries and web caches.
 */
package com.zendelia.funlife.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.hjq.gson.factory.GsonFactory;
import com.zendelia.funlife.bean.UserInfoBean;
import com.zendelia.funlife.net.UrlPath;
import com.zendelia.funlife.pref.Settings;
import com.zendelia.funlife.utils.alibc.AlibcFlagshipUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

public class ConfigUtils {

    /**
     * File name passed to SpUtils when the shared store is created.
     */
    private static final String FILE_NAME = "user_info";
    /**
     * The key strings are what the device stores, so renaming one loses the values saved under it.
     */
    public static final String USER_TOKEN = "TOKENUSER";
    public static final String SPEED_BACK = "speed_back";
    public static final String CLIPBOARD_DATA = "clipboard_data";
    public static final String LOGIN_MOBILE_NO = "login_mobile_no";
    public static final String USER_VIP_LEVEL = "user_vip_level";
    public static final String HAVE_SHOW_PUSH_DIALOG = "have_show_push_dialog";
    public static final String HAVE_AGREE_PROTOCOL = "have_agree_protocol";
    public static final String HAVE_SHOW_TASK_GUIDE = "have_show_task_guide";
    public static final String DETAILS_VISIT_COUNT = "details_visit_count";
    public static final String SHARE_TIPS_TIME = "share_tips_time";
    public static final String LOGIN_TYPE = "login_type";
    public static final String COUNT_DOWN_SECOND = "count_down_second";  //倒计时
    public static final String RED_FLAG = "red_flag";
    public static final String UPGRADE_TIPS_CHECKED = "upgrade_tips_checked";


    /**
     * Single store shared by every method. It stays null until the first init call.
     */
    private static SpUtils spUtils;

    /**
     * The store is created only once, so only the first call's context is used to build it.
     */
    private static void init(Context context) {

        if (spUtils == null) {
            spUtils = new SpUtils(context, FILE_NAME);
        }
    }

    public static synchronized void setUserToken(Context context, String token) {
        init(context);
        spUtils.setValue(USER_TOKEN, token);
    }

    public static synchronized String getUserToken(Context context) {
        init(context);
        // Returns an empty string when no token has been saved, for example after removeSharePre.
        return spUtils.getValue(USER_TOKEN, "");
    }

    public static synchronized boolean getSpeedBack(Context context) {
        init(context);
        // Reads true when the key has never been set.
        return spUtils.getValue(SPEED_BACK, true);
    }

    public static synchronized void setSpeedBack(Context context, boolean condition) {
        init(context);
        spUtils.setValue(SPEED_BACK, condition);
    }

    public static synchronized void setClipboardData(Context context, String data) {
        init(context);
        spUtils.setValue(CLIPBOARD_DATA, data);
    }

    public static synchronized String getClipboardData(Context context) {
        init(context);
        return spUtils.getValue(CLIPBOARD_DATA, "");
    }

    public static synchronized void setMobileNo(Context context, String mobileNo) {
        init(context);
        spUtils.setValue(LOGIN_MOBILE_NO, mobileNo);
    }

    public static synchronized String getMobileNo(Context context) {
        init(context);
        return spUtils.getValue(LOGIN_MOBILE_NO, "");
    }

    public static synchronized void setVipLevel(Context context, int value) {
        init(context);
        spUtils.setValue(USER_VIP_LEVEL, value);
    }

    //是否展示过首页弹框
    public static synchronized void setHomePop(Context context, String key, boolean condition) {
        init(context);
        spUtils.setValue(key, condition);
    }

    /**
     * The caller chooses the key. An unset key reads as true.
     */
    public static synchronized Boolean getHomePop(Context context, String key) {
        init(context);
        return spUtils.getValue(key, true);
    }

    /**
     * After removal, getHomePop falls back to true for this key.
     */
    public static void removeHomePop(Context context, String key) {
        init(context);
        spUtils.remove(key);
    }

    public static synchronized void saveIntValue(Context context, String key, int value) {
        init(context);
        spUtils.setValue(key, value);
    }

    public static synchronized int getIntValue(Context context, String key) {
        init(context);
        // Unset keys read as 0. getLongValue does the same with 0L.
        return spUtils.getValue(key, 0);
    }

    public static synchronized void saveLongValue(Context context, String key, long value) {
        init(context);
        spUtils.setValue(key, value);
    }

    public static synchronized long getLongValue(Context context, String key) {
        init(context);
        return spUtils.getValue(key, 0L);
    }


    public static synchronized int getVipLevel(Context context) {
        init(context);
        return spUtils.getValue(USER_VIP_LEVEL, 0);
    }

    public static synchronized void setHaveShowPushDialog(Context context, boolean value) {
        init(context);
        spUtils.setValue(HAVE_SHOW_PUSH_DIALOG, value);
    }

    public static synchronized boolean haveShowPushDialog(Context context) {
        init(context);
        // Reads false until setHaveShowPushDialog stores a value.
        return spUtils.getValue(HAVE_SHOW_PUSH_DIALOG, false);
    }

    public static synchronized void setAgreeProtocol(Context context, boolean value) {
        init(context);
        spUtils.setValue(HAVE_AGREE_PROTOCOL, value);
    }

    public static synchronized boolean haveAgreeProtocol(Context context) {
        init(context);
        // Reads false until setAgreeProtocol stores true. getWebParam checks this before adding a
        // device id.
        return spUtils.getValue(HAVE_AGREE_PROTOCOL, false);
    }


    public static synchronized int haveShowTaskGuide(Context context) {
        init(context);
        // Stored as an int rather than a boolean. An unset key reads as 0.
        return spUtils.getValue(HAVE_SHOW_TASK_GUIDE, 0);
    }

    public static synchronized void setHaveShowTaskGuide(Context context, int value) {
        init(context);
        spUtils.setValue(HAVE_SHOW_TASK_GUIDE, value);
    }


    public static String checkUrl(Context context, String url) {
        StringBuilder sb = new StringBuilder();

        try {
        if (!StringUtils.isEmpty(url)) {
            sb.append(url);

            if (isOwnUrl(url)) {

                sb.append(url.contains("?") ? "&" : "?");

                sb.append(ConfigUtils.getWebParam(context));

            }

        }
         } catch (Exception ignored) {

         }

        // 拼接后的url含有token，只记录拼接前的url
        LogUtils.e("拼接前的url:" + url);
        return sb.toString();
    }

    /** 自己的页面：应用的各个域名及其子域名、局域网地址和 lsxb 域名；只有它们拿到用户参数和原生接口 */
    public static boolean isOwnUrl(String url) {
        try {
            // Uri.parse gives a null host for strings without a scheme and authority, such as a
            // relative path. Such URLs count as not own.
            String host = Uri.parse(url).getHost();

            // The 192.168 pattern admits any four-part address in that range, such as
            // 192.168.1.20. The last pattern compares in lower case and accepts the named domain
            // with a letters-only top label, with or without subdomains.
            return host != null && (isHostOf(host, UrlPath.BASEURL)
                    || isHostOf(host, UrlPath.BASEURL_H5)
                    || isHostOf(host, UrlPath.BASE_CHARGE_URL)
                    || isHostOf(host, UrlPath.LANDING_PAGE_URL)
                    || host.matches("192\\.168\\.\\d+\\.\\d+")
                    || host.toLowerCase(Locale.ROOT).matches("(.+\\.)?lsxb\\.[a-z]+"));
        } catch (Exception e) {
            // A base URL in UrlPath that fails to parse throws from isHostOf, which makes the
            // whole check false.
            return false;
        }
    }

    private static boolean isHostOf(String host, String baseUrl) throws MalformedURLException {
        String baseHost = new URL(baseUrl).getHost().toLowerCase(Locale.ROOT);
        String lowerHost = host.toLowerCase(Locale.ROOT);
        return !baseHost.isEmpty()
                && (lowerHost.equals(baseHost) || lowerHost.endsWith("." + baseHost));
    }

    /**
     * Parameters come in a fixed order: token, type, user, platform, version, siteId, deviceId,
     * topOnAppId, channelCodeH5. Only the user JSON, which holds the saved mobile number and vip
     * level, goes through Uri.encode so its quotes, braces and commas survive in the query. The
     * other values are appended as they are.
     */
    public static String getWebParam(Context context) {
        StringBuilder sb = new StringBuilder();
        sb.append("token=");

        UserInfoBean user = new UserInfoBean();
        user.setMobileNo(ConfigUtils.getMobileNo(context));
        user.setIsVip(ConfigUtils.getVipLevel(context));

        String userStr = GsonFactory.getSingletonGson().toJson(user);

        sb.append(ConfigUtils.getUserToken(context));
        sb.append("&type=android" + "&user=");
        sb.append(Uri.encode(userStr));
        sb.append("&platform=");
        sb.append(AppVersionInfoUtils.getAppMetaData(context));
        sb.append("&version=v");
        sb.append(AppVersionInfoUtils.getVersionCode());
        sb.append("&siteId=");
        sb.append("YOUR_SITE_ID");

        sb.append("&deviceId=");
        // Until the protocol is agreed, deviceId is sent with an empty value and getWebDeviceId is
        // not called.
        if (haveAgreeProtocol(context)) {
            sb.append(getWebDeviceId());
        }

        sb.append("&topOnAppId=");
        sb.append("YOUR_TOPON_APP_ID");
        sb.append("&channelCodeH5=");
        sb.append(Settings.Channel.INSTANCE.getOpenInstallCode());

        return sb.toString();
    }

    public static String getWebDeviceId() {
        // Picks the first non-empty identifier in the order IMEI, OAID, Android ID.
        // TextUtils.isEmpty treats null and "" alike. The Android ID is returned as read, even
        // when it is empty too.
        String IMEI = SystemUtil.getImei();
        String oaid = Settings.Channel.INSTANCE.getOaid();
        String androidId = SystemUtil.getAndroidID();
        String deviceId = "";
        if (!TextUtils.isEmpty(IMEI)) {
            deviceId = IMEI;
        } else if (!TextUtils.isEmpty(oaid)) {
            deviceId = oaid;
        } else {
            deviceId = androidId;
        }
        return deviceId;
    }

    public static void removeAllData(Context context) {

        removeSharePre(context);
        removeDialog();

    }

    /**
     * Removes only these chosen keys. Flags such as protocol agreement, speed back and home pop-up
     * keys stay.
     */
    public static void removeSharePre(Context context) {
        init(context);
        spUtils.remove(USER_TOKEN);
        spUtils.remove(LOGIN_MOBILE_NO);
        spUtils.remove(USER_VIP_LEVEL);
        spUtils.remove(FILE_NAME);
        spUtils.remove(RED_FLAG);
    }

    private static void removeDialog() {
        // Each cached dialog entry is overwritten with an empty string rather than deleted. The
        // web cache is then cleared through MyUtilsKt.
        MyUtilsKt.saveCacheData("home_dialog", "");
        MyUtilsKt.saveCacheData("cash_dialog", "");
        MyUtilsKt.saveCacheData("buy_dialog", "");
        MyUtilsKt.saveCacheData("vip_dialog", "");
        MyUtilsKt.saveCacheData("jazz_dialog", "");
        MyUtilsKt.saveCacheData("mine_dialog", "");
        MyUtilsKt.saveCacheData("withdraw_dialog", "");
        MyUtilsKt.deleteWebCache();

    }

    /**
     * Clears the login keys and dialog caches, then signs out through AlibcFlagshipUtils and
     * clears the WebView cache.
     */
    public static void logout(Context context) {
        removeAllData(context);
        AlibcFlagshipUtils.getInstance().logout();
        WebUtils.clearWebViewCache(context);
    }

    /**
     * Calls SpUtils.clear on the whole store instead of removing the login keys one by one. It
     * then does the same dialog, sign-out and WebView cleanup as logout.
     */
    public static void removeAllSwitch(Context context) {
        init(context);
        spUtils.clear();
        removeDialog();
        AlibcFlagshipUtils.getInstance().logout();
        WebUtils.clearWebViewCache(context);
    }
}
