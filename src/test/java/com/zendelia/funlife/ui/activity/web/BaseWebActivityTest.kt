/*
 * Robolectric tests that drive the shared web activity through WebContentActivity, one activity
 * per page() call, built from a "url" extra. Page wraps the controller: its getters read the
 * WebView's shadow (last loaded URL, the JavaScript interface named "android", history) and the
 * activity's shadow (started intents, results for requests). Most tests call JsIntegration methods
 * directly, as the page's script would. They then check the javascript: URL loaded back, the
 * intents started, toasts, stored ConfigUtils values and request bodies recorded by the stub
 * ApiServer. waitFor covers answers that arrive from the network, and idle() runs work posted to
 * the main looper.
 */
package com.zendelia.funlife.ui.activity.web

import android.Manifest
import android.app.Activity
import android.app.DownloadManager
import android.content.ClipboardManager
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebResourceRequest
import android.widget.EditText
import com.zendelia.funlife.AppTest
import com.zendelia.funlife.R
import com.zendelia.funlife.bean.GoodsDataBean
import com.zendelia.funlife.net.UrlPath
import com.zendelia.funlife.stubs.ApiServer
import com.zendelia.funlife.stubs.CalendarProvider
import com.zendelia.funlife.ui.activity.EquityActivity
import com.zendelia.funlife.ui.activity.MainActivity
import com.zendelia.funlife.ui.widget.view.LollipopFixedWebView
import com.zendelia.funlife.utils.ConfigUtils
import com.zendelia.funlife.utils.PermissionHelper
import com.zendelia.funlife.utils.ext.sendMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import java.io.File

class BaseWebActivityTest : AppTest() {
    /**
     * A getter, so UrlPath.BASEURL_H5 is read at each use; this own-site page is the one tests
     * expect to get the token query and the bridge.
     */
    private val h5 get() = UrlPath.BASEURL_H5 + "#/home"

    /** a visit-task page as a subclass sets it up */
    class TaskPage : BaseWebActivity() {
        /**
         * Runs in place of the URL from the intent; the tests later find taskTarget "T1" and
         * recordId 9 in the body of the check request that the visit countdown sends.
         */
        override fun initUrl() {
            mUrl = UrlPath.BASEURL_H5 + "#/task"
            visitTime = 1
            taskTarget = "T1"
            recordId = 9
        }
    }

    /**
     * Every member is a getter or call through the controller, so each read sees the current
     * activity and the WebView's latest state rather than a snapshot.
     */
    inner class Page(val controller: ActivityController<out BaseWebActivity>) {
        val activity: BaseWebActivity get() = controller.get()
        val web: LollipopFixedWebView get() = activity.findViewById(R.id.web_view)
        /**
         * Null while the interface named "android" is not attached, which is how tests tell
         * whether the loaded page was given the bridge.
         */
        val bridge: Any? get() = shadowOf(web).getJavascriptInterface("android")
        /**
         * Throws if bridge is null, so tests use it only on pages that still have the bridge.
         */
        val js get() = bridge as BaseWebActivity.JsIntegration
        /**
         * Also records javascript: URLs, so this is how tests read the last call the activity made
         * into the page.
         */
        val loaded: String? get() = shadowOf(web).lastLoadedUrl
        fun shown(id: Int) = activity.findViewById<View>(id).isShown
        /**
         * Pops the shadow's queue: each call returns the next started intent, and null once none
         * is left, which the assertNull(started()) checks rely on.
         */
        fun started(): Intent? = shadowOf(activity).nextStartedActivity
        fun forResult() = shadowOf(activity).nextStartedActivityForResult.intent
        /**
         * Always answers RESULT_OK; request must be the intent that was started for a result, so
         * the shadow can match its request code.
         */
        fun reply(request: Intent, data: Intent?) = shadowOf(activity).receiveResult(request, Activity.RESULT_OK, data)
        /**
         * Runs tasks posted to the main looper, such as a dialog transaction or a posted loadUrl,
         * before the next assertion.
         */
        fun idle() = shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * created runs right after create(), before start and resume, so it sees what onCreate did
     * alone, such as the first loadUrl; use destroys the activity when block returns.
     */
    private fun page(url: String?, created: Page.() -> Unit = {}, block: Page.() -> Unit) {
        val intent = Intent(app, WebContentActivity::class.java).putExtra("url", url)
        Robolectric.buildActivity(WebContentActivity::class.java, intent).use {
            Page(it.create()).created()
            it.start().postCreate(null).resume().visible()
            Page(it).block()
        }
    }

    /**
     * single throws unless exactly one recorded request has this path, so a duplicate or missing
     * call fails the test here.
     */
    private fun body(path: String) = ApiServer.requests.single { it.path == path }.body.readUtf8()

    @Test
    fun opensOwnPagesWithTheUserOtherPagesAsGiven() {
        ConfigUtils.setUserToken(app, "tk1")
        // The token is stored before create(), so the first load already carries it, followed by
        // type=android and a user parameter.
        page(h5, { assertTrue(loaded!!.startsWith("$h5?token=tk1&type=android&user=")) }) {}
        // A foreign page loads exactly as given and gets no bridge.
        page("https://other.example/a", { assertEquals("https://other.example/a", loaded); assertNull(bridge) }) {}
    }

    @Test
    fun headerFollowsTheUrlMode() {
        // Order is include_web, title_bar_layout, layout_web_title: a plain own page shows the
        // first two, "/noAppHead" hides all three, "#/fullscreen/game" shows only the third, and
        // the external pay host shows only include_web.
        assertEquals(listOf(true, true, false), header(h5))
        assertEquals(listOf(false, false, false), header("$h5/noAppHead"))
        assertEquals(listOf(false, false, true), header(UrlPath.BASEURL_H5 + "#/fullscreen/game"))
        assertEquals(listOf(true, false, false), header("https://mclient.alipay.com/pay"))
    }

    /**
     * page() returns Unit, so the visibility list leaves the block through this captured var.
     */
    private fun header(url: String): List<Boolean> {
        var header = listOf<Boolean>()
        page(url) { header = listOf(shown(R.id.include_web), shown(R.id.title_bar_layout), shown(R.id.layout_web_title)) }
        return header
    }

    @Test
    fun backGoesBackInTheHistoryThenCloses() {
        // A subresource request (isForMainFrame false), used to show that its load error does not
        // close the page.
        val image = object : WebResourceRequest {
            override fun getUrl() = Uri.parse("$h5/a.png")
            override fun isForMainFrame() = false
            override fun isRedirect() = false
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }
        // Two history entries let the back key step back once, counted by goBackInvocations, while
        // btn_back finishes the page and starts MainActivity.
        page(h5) {
            shadowOf(web).pushEntryToHistory(h5)
            shadowOf(web).pushEntryToHistory("$h5/next")
            shadowOf(web).webViewClient.onReceivedError(web, image, null) // an image that fails does not close the page
            activity.onBackPressed()
            assertEquals(1, shadowOf(web).goBackInvocations)
            assertFalse(activity.isFinishing)
            activity.findViewById<View>(R.id.btn_back).performClick()
            assertTrue(activity.isFinishing)
            assertEquals(MainActivity::class.java.name, started()!!.component!!.className)
        }
        // With "#/spike/list" as the current entry, btn_back1 hands the back step to the page's
        // own webViewBack() script and does not finish.
        page(h5) {
            shadowOf(web).pushEntryToHistory(UrlPath.BASEURL_H5 + "#/spike/list")
            activity.findViewById<View>(R.id.btn_back1).performClick()
            assertEquals("javascript:webViewBack()", loaded)
            assertFalse(activity.isFinishing)
        }
    }

    @Test
    fun offlineShowsTheNoNetworkViewWhoseRetryLoads() {
        val connectivity = shadowOf(app.getSystemService(ConnectivityManager::class.java))
        // Saved before going offline, so the retry below can restore the same network.
        val network = app.getSystemService(ConnectivityManager::class.java).activeNetworkInfo
        // No active network at create(), so nothing is loaded and the no-network view shows in
        // place of the WebView.
        connectivity.setActiveNetworkInfo(null)
        page(h5, { assertNull(loaded) }) {
            assertTrue(shown(R.id.include_no_net))
            assertFalse(shown(R.id.web_view))
            connectivity.setActiveNetworkInfo(network)
            // Retry checks the network again and then loads the own page with its token query,
            // swapping the views back.
            activity.findViewById<View>(R.id.tv_retry).performClick()
            assertTrue(loaded!!.startsWith("$h5?token="))
            assertFalse(shown(R.id.include_no_net))
            assertTrue(shown(R.id.web_view))
        }
    }

    @Test
    fun pageLoginShowsTheDialogStoresTheUserAndTellsThePage() {
        serve("sale/login" to """{"code":0,"data":{"token":"tk9","mobileNo":"13800000000","vipLevel":2}}""")
        page(h5) {
            // The dialog is shown by a posted transaction, so idle() must run before
            // findFragmentByTag can find it.
            js.goLogin()
            idle()
            var dialog = activity.supportFragmentManager.findFragmentByTag("login") as VerifyCodeLoginPhoneBillDialog
            dialog.requireView().findViewById<EditText>(R.id.et_phone).setText("13800000000")
            dialog.requireView().findViewById<EditText>(R.id.et_code).setText("1234")
            dialog.requireView().findViewById<View>(R.id.tv_login).performClick()
            // Login goes over the stub server, so the updateUser call with the returned token is
            // awaited; vip level and mobile come from the same answer.
            waitFor("login") { loaded == "javascript:updateUser(\"tk9\")" }
            assertEquals(2, ConfigUtils.getVipLevel(app))
            assertEquals("13800000000", ConfigUtils.getMobileNo(app))
            assertTrue(body("/sale/login").contains("\"code\":\"1234\""))
            waitFor("dialog closed") { activity.supportFragmentManager.findFragmentByTag("login") == null }

            // handleOauth opens the same dialog under callback id 7; dismissing it answers
            // callWeb(7, …) with type "cancel", vipLevel 0 and loginType 0.
            js.handleOauth("7")
            idle()
            dialog = activity.supportFragmentManager.findFragmentByTag("login") as VerifyCodeLoginPhoneBillDialog
            dialog.dismiss()
            idle()
            assertEquals("""javascript:callWeb(7,{"type":"cancel","vipLevel":0,"loginType":0})""", loaded)

            // A login reported by the page itself stores the token and answers the id 7 kept from
            // handleOauth, now with type "success" and loginType 1.
            js.loginSuccess("""{"token":"tk2","mobileNo":"13900000000","vipLevel":0}""")
            idle()
            assertEquals("tk2", ConfigUtils.getUserToken(app))
            assertEquals(
                """javascript:callWeb(7,{"type":"success","token":"tk2","mobile":"13900000000","vipLevel":0,"loginType":1})""", loaded
            )
        }
    }

    @Test
    fun pageOpensNativeScreens() {
        page(h5) {
            // Positional form: itemId "g1", goodsSource 1, activity id 3, and goodsFrom comes out
            // as 1000.
            js.showGoodsDetail(1, "g1", 3)
            var goods = started()!!.also { assertTrue(it.component!!.className.endsWith(".GoodsDetailActivity")) }
                .getSerializableExtra("goodsBean") as GoodsDataBean
            assertEquals(listOf("g1", 1, 3, 1000), listOf(goods.itemId, goods.goodsSource, goods.activity!!.id, goods.goodsFrom))
            js.showGoodsDetail("""{"itemId":"g2","goodsSource":2}""")
            goods = started()!!.getSerializableExtra("goodsBean") as GoodsDataBean
            assertEquals("g2", goods.itemId)

            // Before a vip level is stored this opens EquityActivity; at level 2 it opens
            // MainActivity with JumpPage 4.
            js.showEquityPage()
            assertEquals(EquityActivity::class.java.name, started()!!.component!!.className)
            ConfigUtils.setVipLevel(app, 2)
            js.showEquityPage()
            assertEquals(4, started()!!.also { assertEquals(MainActivity::class.java.name, it.component!!.className) }.getIntExtra("JumpPage", 0))

            // Logged out, type 2 shows the login dialog and starts nothing; once a token is
            // stored, type 1 with "privatePower" opens EquityActivity and type 2 opens the link as
            // a web page.
            js.internalLinkJump(2, "https://x.example/a", 0)
            idle()
            assertTrue(activity.supportFragmentManager.findFragmentByTag("login") is VerifyCodeLoginPhoneBillDialog)
            ConfigUtils.setUserToken(app, "tk")
            js.internalLinkJump(1, "privatePower", 0)
            assertEquals(EquityActivity::class.java.name, started()!!.component!!.className)
            js.internalLinkJump(2, "https://x.example/a", 0)
            assertEquals("https://x.example/a", started()!!.getStringExtra("url"))
            js.jumpUrl("https://y.example/b")
            assertEquals(WebContentActivity::class.java.name, started()!!.also { assertEquals("https://y.example/b", it.getStringExtra("url")) }.component!!.className)

            // Starts MainActivity and finishes this page.
            js.backToHome()
            assertEquals(MainActivity::class.java.name, started()!!.component!!.className)
            assertTrue(activity.isFinishing)
        }
    }

    @Test
    fun copyShareAndSaveAnImage() {
        // Only this image is served, so "img/none.png" fails to download.
        serve("img/pic.png" to "PNG")
        page(h5) {
            // The text is put on the clipboard first; with nothing installed in the test package
            // manager, the asserted toast shows and no other app is opened.
            js.openWechat("hello")
            assertEquals("hello", app.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text)
            assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast())

            // The send intent is wrapped in a chooser (EXTRA_INTENT) whose text joins title,
            // description and link with newlines, leaving out "p"; the page's shareCallBack is
            // posted, hence idle().
            js.share("t", "d", "p", "https://l.example", 1)
            val text = started()!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)
            assertEquals("t\nd\nhttps://l.example", text)
            idle()
            assertEquals("javascript:shareCallBack()", loaded)

            // A failed download shows the failure toast and starts nothing; the served image
            // arrives as a stream Uri whose content is the served bytes.
            js.shareOnlyImg(UrlPath.SERVER + "img/none.png")
            waitFor("failure toast") { ShadowToast.getTextOfLatestToast() == "图片保存失败" }
            assertNull(started())
            js.shareOnlyImg(UrlPath.SERVER + "img/pic.png")
            var send: Intent? = null
            waitFor("share sheet") { send = started(); send != null }
            val image = send!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
            assertEquals("PNG", app.contentResolver.openInputStream(image)!!.use { it.reader().readText() })
        }
    }

    @Test
    fun paymentsAnswerNotPaidToThePage() {
        page(h5) {
            // tradeType 2 with no orderInfo answers callWeb(3,-1) once posted work runs.
            js.evokeAlipay("3", """{"outTradeNo":"o1","tradeType":2}""")
            idle()
            assertEquals("javascript:callWeb(3,-1)", loaded)
            // With tradeType 1 and orderInfo the answer comes later, so it is awaited; it must
            // name id 4 and contain 4000.
            js.evokeAlipay("4", """{"outTradeNo":"o2","tradeType":1,"orderInfo":"x"}""")
            waitFor("alipay answer") { loaded!!.startsWith("javascript:callWeb(4,") && loaded!!.contains("4000") }
        }
    }

    @Test
    fun adsPlayThroughAndThePageGetsTheCallback() {
        serve("sale/activitytask/video/reward" to """{"code":0,"data":"5"}""")
        page(h5) {
            // videoType 1003 answers at once with the extra value passed back as the callback
            // argument.
            js.showRewardVideoAdvert("""{"adId":"a1","videoType":1003,"extra":"x1"}""")
            assertEquals("javascript:showVideoAdCallBack(x1)", loaded)

            // Preloading tells the page nothing, so the last loaded URL is unchanged.
            js.preloadAd("""{"adId":"a2","videoType":1002}""")
            assertEquals("javascript:showVideoAdCallBack(x1)", loaded)
            // This later show ends in the callback carrying "5", the data of the reward endpoint's
            // answer.
            js.showRewardVideoAdvert("""{"videoType":1002}""")
            waitFor("reward") { loaded == "javascript:showVideoAdCallBack(5)" }

            // After this message the page is told 'failed'.
            sendMessage(10034)
            assertEquals("javascript:showVideoAdCallBack('failed')", loaded)
        }
    }

    @Test
    fun visitTasksCountDownThenAskForTheCheck() {
        // Built without page(), so there is no "url" extra; TaskPage.initUrl supplies the URL and
        // task fields.
        Robolectric.buildActivity(TaskPage::class.java).setup().use {
            val page = Page(it)
            // Progress 100 counts as loaded and starts the countdown view.
            shadowOf(page.web).webChromeClient.onProgressChanged(page.web, 100)
            assertTrue(page.shown(R.id.tv_time_down))
            // The check request carries ruleId 104 with the taskTarget and recordId set in
            // initUrl.
            waitFor("task check") { ApiServer.paths().contains("/sale/v3/activitytask/check") }
            assertTrue(body("/sale/v3/activitytask/check").let { b -> "\"ruleId\":104" in b && "\"taskTarget\":\"T1\"" in b && "\"recordId\":9" in b })
            // Posted work hides the countdown once the check is sent.
            page.idle()
            assertFalse(page.shown(R.id.tv_time_down))
        }
        // This strategy page sends a task start request after loading.
        page(UrlPath.URL_STRATEGY + "course") {
            shadowOf(web).webChromeClient.onProgressChanged(web, 100)
            waitFor("task start") { ApiServer.paths().contains("/sale/v3/activitytask/start") }
        }
    }

    @Test
    fun calendarReminderTellsThePageOnlyWithBothPermissions() {
        // Installs a stub calendar provider so the events query below has something to read.
        CalendarProvider.install()
        fun events(title: String) =
            app.contentResolver.query(Uri.parse("content://com.android.calendar/events"), null, "title = ?", arrayOf(title), null)!!.use { it.count }
        // With both permissions granted, the reminder is inserted as one event and the page gets
        // scheduleCallBack with the id it passed.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
        page(h5) {
            assertTrue(js.hasCalenderPermission())
            js.setNewScheduleReminder("1800000000000", 5, "活动提醒", "e1")
            assertEquals("javascript:scheduleCallBack(e1)", loaded)
            assertEquals(1, events("活动提醒"))
        }
        // Write is now denied, so getCalenderPermission asks for permissions instead of inserting.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_CALENDAR)
        page(h5) {
            js.getCalenderPermission("1800000000000", "整点提醒", "")
            val request = shadowOf(activity).lastRequestedPermission
            val writeDeniedReadGranted = intArrayOf(PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED)
            // A denied result beside a granted one still ends in the refusal toast, and no event
            // is inserted.
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, writeDeniedReadGranted)
            assertEquals("日历权限拒绝，无法开启提醒", ShadowToast.getTextOfLatestToast())
            assertEquals(0, events("整点提醒"))
        }
    }

    @Test
    fun contactsPickerGivesThePageTheNumberOrTellsWhyItCannot() {
        // Inserts a contact and returns its Uri, which stands for the user's pick.
        val id = contact("138-0013 8000")
        page(h5) {
            js.getContacts()
            val pick = forResult()
            assertEquals(Intent.ACTION_PICK, pick.action)
            reply(pick, Intent().setData(id))
            // Dashes and spaces are dropped: "138-0013 8000" reaches the page as "13800138000".
            assertEquals("javascript:getPhoneNumber(\"13800138000\")", loaded)
        }
        // Without READ_CONTACTS the picker is not opened; getContacts requests the permission, and
        // a denial shows the asked-for toast.
        shadowOf(app).denyPermissions(Manifest.permission.READ_CONTACTS)
        page(h5) {
            js.getContacts()
            val request = shadowOf(activity).lastRequestedPermission
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
            assertEquals("庚好买需要访问您的通讯录，以便您正常通过通讯录拨打电话", ShadowToast.getTextOfLatestToast())
        }
    }

    @Test
    fun locationSettingsFileChooserAndDownloads() {
        page(h5) {
            val asked = mutableListOf<Any?>()
            listOf(UrlPath.SERVER.trimEnd('/'), "https://x.example").forEach { origin ->
                shadowOf(web).webChromeClient.onGeolocationPermissionsShowPrompt(origin) { o, allow, retain -> asked.addAll(listOf(o, allow, retain)) }
            }
            // The app's own server origin is allowed without being retained; any other origin is
            // refused.
            assertEquals(listOf(UrlPath.SERVER.trimEnd('/'), true, false, "https://x.example", false, false), asked)
            js.setAppPermission()
            assertEquals(0, forResult().flags and Intent.FLAG_ACTIVITY_NEW_TASK) // the page hears back after the user's change

            // Opens location settings for a result with the app's package as an extra; on the
            // result the page gets setLocServiceBack with the current service state.
            js.setAppLocService()
            val settings = forResult()
            assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.action)
            assertEquals(app.packageName, settings.getStringExtra(Settings.EXTRA_APP_PACKAGE))
            reply(settings, null)
            assertEquals("javascript:setLocServiceBack(${PermissionHelper.isLocServiceEnable(app)})", loaded)

            val chosen = mutableListOf<Uri>()
            // The chooser starts ACTION_GET_CONTENT; the picked file reaches the callback as a
            // content Uri under the app's own provider authority, with the same bytes.
            shadowOf(web).webChromeClient.onShowFileChooser(web, ValueCallback { chosen += it!! }, null)
            val picker = forResult()
            assertEquals(Intent.ACTION_GET_CONTENT, picker.action)
            val picked = File.createTempFile("pick", ".jpg").apply { writeText("JPG") }
            reply(picker, Intent().setData(Uri.fromFile(picked)))
            assertEquals("com.zendelia.funlife.luckProvider", chosen.single().authority)
            assertEquals("JPG", app.contentResolver.openInputStream(chosen.single())!!.use { it.reader().readText() })

            // The download listener enqueues a DownloadManager request for the URL.
            shadowOf(web).downloadListener.onDownloadStart("https://x.example/a.apk", "", "attachment; filename=a.apk", "application/vnd.android.package-archive", 3)
            val downloads = shadowOf(app.getSystemService(DownloadManager::class.java))
            assertEquals("https://x.example/a.apk", shadowOf(downloads.getRequest(0)).uri.toString())
            // After pause and resume, a receiver for DOWNLOAD_COMPLETE is registered.
            controller.pause().resume()
            assertTrue(shadowOf(app).registeredReceivers.any { it.intentFilter.hasAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE) })
        }
    }

    @Test
    fun appSchemesGoToAnIntentWhenHandledAndHttpLoadsInThePageWithTheBridgeForOwnPagesOnly() {
        val tel = Intent(Intent.ACTION_VIEW, Uri.parse("tel:10086"))
        // Gives "tel:" a resolvable handler, so that scheme is opened as an intent.
        shadowOf(app.packageManager).addResolveInfoForIntent(tel, ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "dialer"; name = "Dial" }
        })
        page(h5) {
            val client = shadowOf(web).webViewClient
            // Both app schemes return true, so the WebView does not load them; only the resolvable
            // one starts an activity.
            assertTrue(client.shouldOverrideUrlLoading(web, "tel:10086"))
            assertEquals(Uri.parse("tel:10086"), started()!!.data)
            assertTrue(client.shouldOverrideUrlLoading(web, "noapp://open"))
            assertNull(started())
            // https returns false so the WebView loads it, and the foreign page loses the bridge.
            assertFalse(client.shouldOverrideUrlLoading(web, "https://x.example/a"))
            assertNull(bridge)
            shadowOf(web).pushEntryToHistory(h5)
            shadowOf(web).pushEntryToHistory("https://x.example/a")
            // Going back to the own page restores the bridge, and loading a foreign host through
            // loadNewUrl removes it again.
            activity.onBackPressed()
            assertNotNull(bridge)
            js.loadNewUrl("https://lsxb.other.example/a")
            assertNull(bridge)
        }
    }
}
