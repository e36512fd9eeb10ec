package com.zendelia.funlife.ui.fragment.web

import android.os.Looper
import com.zendelia.funlife.AppTest
import com.zendelia.funlife.R
import com.zendelia.funlife.base.BaseActivity
import com.zendelia.funlife.bean.GoodsDataBean
import com.zendelia.funlife.net.UrlPath
import com.zendelia.funlife.ui.widget.view.LollipopFixedWebView
import com.zendelia.funlife.utils.ConfigUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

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
            val fragment = BaseWebFragment(host, url)
            host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
            controller.start()
            val web = fragment.requireView().findViewById<LollipopFixedWebView>(R.id.web_view)
            assertTrue(shadowOf(web).lastLoadedUrl.startsWith("$url?token=tk1&type=android"))
            controller.postCreate(null).resume().visible()

            val js = shadowOf(web).getJavascriptInterface("android") as BaseWebFragment.JsIntegration
            js.showGoodsDetail(2, "g7", 0)
            val goods = shadowOf(host).nextStartedActivity.getSerializableExtra("goodsBean") as GoodsDataBean
            assertEquals(listOf("g7", 2, 1000), listOf(goods.itemId, goods.goodsSource, goods.goodsFrom))

            fragment.callBackId = "8"
            Thread { js.loginSuccess("""{"token":"tk5","mobileNo":"13700000000","vipLevel":2}""") }.apply { start() }.join()
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(2, ConfigUtils.getVipLevel(app))
            assertEquals(
                """javascript:callWeb(8,{"type":"success","token":"tk5","mobile":"13700000000","vipLevel":2,"loginType":1})""",
                shadowOf(web).lastLoadedUrl
            )
        }
    }
}
