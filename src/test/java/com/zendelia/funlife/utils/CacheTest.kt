package com.zendelia.funlife.utils

import com.zendelia.funlife.AppTest
import com.zendelia.funlife.bean.BannerDataBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class CacheTest : AppTest() {

    private fun banner(url: String) = BannerDataBean.DataBean().apply { coverPic = url; linkType = 2 }

    @Test
    fun keepsObjectsAndListsUnderAKey() {
        saveCacheData("top", banner("a.png"))
        saveCacheData("top", banner("b.png"))
        assertEquals("b.png", getCacheData("top", BannerDataBean.DataBean::class.java)?.coverPic)

        saveCacheData("list", listOf(banner("1.png"), banner("2.png")))
        val list = getCacheListData("list", BannerDataBean.DataBean::class.java)
        assertEquals(listOf("1.png", "2.png"), list.map { it.coverPic })
        assertEquals(2, list[1].linkType)
    }

    @Test
    fun missingOrUnreadableReadsAsNothing() {
        assertNull(getCacheData("none", BannerDataBean.DataBean::class.java))
        assertTrue(getCacheListData("none", BannerDataBean.DataBean::class.java).isEmpty())
        saveCacheData("cleared", "")
        assertNull(getCacheData("cleared", BannerDataBean.DataBean::class.java))
        assertTrue(getCacheListData("cleared", BannerDataBean.DataBean::class.java).isEmpty())
    }
}
