/*
 * Exercises BaseWebFragment and its JsIntegration bridge, which tests reach through the web view's
 * shadow under the name android. One test hosts the fragment in a bare BaseActivity. The other two
 * use MainActivity's web tab, once created fresh and once rebuilt from saved state. Each bridge
 * call is checked by what follows from it: a started activity, a permission request, a dialog or a
 * javascript: url loaded back into the web view.
 */
package com.zendelia.funlife.ui.fragment.web

import android.app.Activity
import android.app.DownloadManager
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.webkit.ValueCallback
import com.zendelia.funlife.AppTest
import com.zendelia.funlife.R
import com.zendelia.funlife.base.BaseActivity
import com.zendelia.funlife.bean.GoodsDataBean
import com.zendelia.funlife.net.UrlPath
import com.zendelia.funlife.ui.activity.MainActivity
import com.zendelia.funlife.ui.activity.web.VerifyCodeLoginPhoneBillDialog
import com.zendelia.funlife.ui.widget.view.LollipopFixedWebView
import com.zendelia.funlife.utils.ConfigUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

class BaseWebFragmentTest : AppTest() {

    /** a page that hosts web pages, as MainActivity does */
    class Host : BaseActivity() {
        override fun getLayoutId() = 0
    }

    @Test
    fun pageInsideAnotherScreenLoadsOpensGoodsAndTellsTheLogin() {
        ConfigUtils.setUserToken(app, "tk1")
        val url = UrlPath.BASEURL_H5 + "#/tab"
        Robolectric.buildActivity(Host::class.java).use { controller ->
            val host = controller.create().get()
            // The fragment is added after create but before start, and the token is stored before
            // that, so the first load carries it.
            val fragment = BaseWebFragment(host, url)
            host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
            controller.start()
            val web = fragment.requireView().findViewById<LollipopFixedWebView>(R.id.web_view)
            // The loaded url is the given one with token and type=android appended as query
            // parameters.
            assertTrue(shadowOf(web).lastLoadedUrl.startsWith("$url?token=tk1&type=android"))
            controller.postCreate(null).resume().visible()

            val js = shadowOf(web).getJavascriptInterface("android") as BaseWebFragment.JsIntegration
            // showGoodsDetail starts the goods screen with a GoodsDataBean built from the call:
            // item g7, source 2 and goodsFrom 1000.
            js.showGoodsDetail(2, "g7", 0)
            val goods = shadowOf(host).nextStartedActivity.getSerializableExtra("goodsBean") as GoodsDataBean
            assertEquals(listOf("g7", 2, 1000), listOf(goods.itemId, goods.goodsSource, goods.goodsFrom))

            fragment.callBackId = "8"
            // loginSuccess runs on a separate thread, as bridge calls from a web page do, and is
            // joined; idling the main looper then runs the work it posted.
            Thread { js.loginSuccess("""{"token":"tk5","mobileNo":"13700000000","vipLevel":2}""") }.apply { start() }.join()
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(2, ConfigUtils.getVipLevel(app))
            // The reply goes back through callWeb with callBackId 8, the new token and mobile, the
            // vip level and loginType 1.
            assertEquals(
                """javascript:callWeb(8,{"type":"success","token":"tk5","mobile":"13700000000","vipLevel":2,"loginType":1})""",
                shadowOf(web).lastLoadedUrl
            )
        }
    }

    @Test
    fun memberTabGetsTheChosenImageNeedsBothCalendarPermissionsAndBearsPausesAndEmptyPrizes() {
        Robolectric.buildActivity(MainActivity::class.java).setup().use { controller ->
            val main = controller.get()
            // Tapping the web tab creates the BaseWebFragment whose view holds the web view.
            main.findViewById<View>(R.id.tab_web).performClick()
            val web = main.supportFragmentManager.fragments.single { it is BaseWebFragment }.requireView()
                .findViewById<LollipopFixedWebView>(R.id.web_view)
            val js = shadowOf(web).getJavascriptInterface("android") as BaseWebFragment.JsIntegration

            val chosen = mutableListOf<Uri>()
            // The chooser's callback collects the uris handed back once the picked file's result
            // arrives.
            shadowOf(web).webChromeClient.onShowFileChooser(web, ValueCallback { chosen += it!! }, null)
            val picked = Intent().setData(Uri.fromFile(File.createTempFile("pick", ".jpg").apply { writeText("JPG") }))
            // Answers the chooser's intent with a temp file; the callback receives a content uri
            // from the app's provider, and that uri reads back the file's bytes.
            shadowOf(main).receiveResult(shadowOf(main).nextStartedActivityForResult.intent, Activity.RESULT_OK, picked)
            assertEquals("com.zendelia.funlife.luckProvider", chosen.single().authority)
            assertEquals("JPG", app.contentResolver.openInputStream(chosen.single())!!.use { it.reader().readText() })

            js.getCalenderPermission("1800000000000", "整点提醒", "")
            val request = shadowOf(main).lastRequestedPermission
            // Write denied with read granted still ends in the refusal toast, so both calendar
            // permissions are required.
            val writeDeniedReadGranted = intArrayOf(PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED)
            main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, writeDeniedReadGranted)
            assertEquals("日历权限拒绝，无法开启提醒", ShadowToast.getTextOfLatestToast())

            // After a pause and resume, a receiver for download-complete broadcasts is registered.
            controller.pause().resume()
            assertTrue(shadowOf(app).registeredReceivers.any { it.intentFilter.hasAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE) })

            // handleOauth4 posts its work, so the looper is idled before the login dialog is
            // looked up by its tag.
            js.handleOauth4("5", "")
            shadowOf(Looper.getMainLooper()).idle()
            assertTrue(main.supportFragmentManager.findFragmentByTag("login") is VerifyCodeLoginPhoneBillDialog)
        }
    }

    @Test
    fun memberTabMadeAgainKeepsItsPageQuotesThePickedNumberAndOnlyOwnPagesGetTheBridgeAndLocation() {
        val id = contact("0571-8800 0000")
        val state = Bundle()
        // The first MainActivity only supplies saved state; the second is created from it, so its
        // web fragment is the one the fragment manager restores.
        Robolectric.buildActivity(MainActivity::class.java).setup().use { it.saveInstanceState(state) }
        Robolectric.buildActivity(MainActivity::class.java).create(state).start().use { controller ->
            val main = controller.get()
            val web = main.supportFragmentManager.fragments.single { it is BaseWebFragment }.requireView()
                .findViewById<LollipopFixedWebView>(R.id.web_view)
            assertTrue(shadowOf(web).lastLoadedUrl.startsWith(UrlPath.URL_MEMBER_CENTER)) // the page the system made again
            controller.postCreate(state).resume().visible()
            val js = shadowOf(web).getJavascriptInterface("android") as BaseWebFragment.JsIntegration
            js.jumpUrl("https://y.example/b")
            assertEquals("https://y.example/b", shadowOf(main).nextStartedActivity.getStringExtra("url"))

            js.getContacts()
            // getContacts starts the contact picker; the picked contact's number goes to
            // getPhoneNumber as digits only, with the dash and the space removed.
            shadowOf(main).receiveResult(shadowOf(main).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(id))
            assertEquals("javascript:getPhoneNumber(\"057188000000\")", shadowOf(web).lastLoadedUrl)

            val asked = mutableListOf<Boolean>()
            // For a page outside the app's own, geolocation is denied and the choice is not
            // retained.
            shadowOf(web).webChromeClient.onGeolocationPermissionsShowPrompt("https://x.example") { _, allow, retain -> asked.addAll(listOf(allow, retain)) }
            assertEquals(listOf(false, false), asked)
            // shouldOverrideUrlLoading returns false for that page, so the web view loads it
            // itself, and the android bridge is then removed.
            assertFalse(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, "https://x.example/a"))
            assertNull(shadowOf(web).getJavascriptInterface("android"))
        }
    }
}
