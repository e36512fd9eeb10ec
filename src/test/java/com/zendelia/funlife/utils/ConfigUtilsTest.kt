/*
 * Checks ConfigUtils by the values it gives back: which URLs get the user's sign-in data added,
 * what the web parameter string holds before and after the protocol is agreed, and what logout
 * clears. Each test first writes the state it reads, through ConfigUtils setters, Secure settings,
 * Settings.Channel fields or the cache helpers, and then asserts on the result.
 */
package com.zendelia.funlife.utils

import android.net.Uri
import android.provider.Settings.Secure
import com.zendelia.funlife.AppTest
import com.zendelia.funlife.bean.home.AppDialogBean
import com.zendelia.funlife.net.UrlPath
import com.zendelia.funlife.pref.Settings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class ConfigUtilsTest : AppTest() {

    /**
     * The asserts below expect exactly these three values.
     */
    private fun login() {
        ConfigUtils.setUserToken(app, "tk1")
        ConfigUtils.setMobileNo(app, "13800000000")
        ConfigUtils.setVipLevel(app, 2)
    }

    @Test
    fun givesTheUserToOwnPagesOnly() {
        login()
        val url = Uri.parse(ConfigUtils.checkUrl(app, UrlPath.BASEURL_H5))
        assertEquals("tk1", url.getQueryParameter("token"))
        // The user parameter is JSON of the mobile number and the VIP level, with the level a
        // number under isVip.
        assertEquals("""{"mobileNo":"13800000000","isVip":2}""", url.getQueryParameter("user"))
        assertEquals("official", url.getQueryParameter("platform"))
        assertEquals("v1", url.getQueryParameter("version"))
        // A shop page outside the own hosts comes back unchanged, query included.
        assertEquals("https://item.taobao.com/x?id=1", ConfigUtils.checkUrl(app, "https://item.taobao.com/x?id=1"))
        // a host that only looks like an own one gets nothing
        listOf("https://mylsxb.example/a", "https://lsxb.other.example/a", "http://192.168.other.example/a").forEach {
            assertEquals(it, ConfigUtils.checkUrl(app, it))
        }
        // Unlike the parsed checks above, this fixes token as the first query parameter, with
        // others after it.
        assertTrue(ConfigUtils.checkUrl(app, "https://h5.lsxb.cn/a").contains("?token=tk1&"))
        assertEquals("", ConfigUtils.checkUrl(app, ""))
    }

    @Test
    fun deviceIdAndChannelOnlyAfterTheProtocolIsAgreed() {
        Secure.putString(app.contentResolver, Secure.ANDROID_ID, "android-1")
        Settings.Channel.openInstallCode = "ch9"
        // ANDROID_ID is already set, yet deviceId stays empty until the protocol is agreed.
        assertTrue(ConfigUtils.getWebParam(app).contains("&deviceId=&"))
        ConfigUtils.setAgreeProtocol(app, true)
        Settings.Channel.oaid = "oaid-1"
        val param = ConfigUtils.getWebParam(app)
        // Once agreed, the oaid wins over ANDROID_ID, and the channel code comes last.
        assertTrue(param, param.contains("&deviceId=oaid-1&") && param.endsWith("&channelCodeH5=ch9"))
        Settings.Channel.oaid = null
        // Without an oaid the device id falls back to ANDROID_ID.
        assertTrue(ConfigUtils.getWebParam(app).contains("&deviceId=android-1&"))
    }

    @Test
    fun logoutClearsTheUserDialogsAndWebCache() {
        login()
        saveCacheData("home_dialog", AppDialogBean())
        "h5_key".saveCacheData("kept by the page")
        ConfigUtils.logout(app)
        assertEquals("", ConfigUtils.getUserToken(app))
        assertEquals("", ConfigUtils.getMobileNo(app))
        assertEquals(0, ConfigUtils.getVipLevel(app))
        assertNull(getCacheData("home_dialog", AppDialogBean::class.java))
        assertNull("h5_key".getCacheData(String::class.java))
    }
}
