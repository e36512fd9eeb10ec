package com.zendelia.funlife.ui.activity

import android.content.Intent
import android.view.View
import com.zendelia.funlife.AppTest
import com.zendelia.funlife.R
import com.zendelia.funlife.ui.fragment.EquityFragment
import com.zendelia.funlife.ui.fragment.home.HomeFragment
import com.zendelia.funlife.ui.fragment.web.BaseWebFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

class MainActivityTest : AppTest() {

    @Test
    fun jumpPageFourOpensTheEquityPageAndTheTabsSwitchPages() {
        val intent = Intent(app, MainActivity::class.java).putExtra("JumpPage", 4)
        Robolectric.buildActivity(MainActivity::class.java, intent).setup().use { controller ->
            val activity = controller.get()
            fun shown() = activity.supportFragmentManager.fragments.single { !it.isHidden }
            assertTrue(shown() is EquityFragment)
            assertEquals(View.GONE, shown().requireView().findViewById<View>(R.id.btn_back).visibility)
            activity.findViewById<View>(R.id.tab_web).performClick()
            assertTrue(shown() is BaseWebFragment)
            controller.newIntent(Intent(app, MainActivity::class.java))
            assertTrue(shown() is HomeFragment)
        }
    }

    @Test
    fun equityActivityShowsTheEquityPageWhoseBackButtonClosesIt() {
        Robolectric.buildActivity(EquityActivity::class.java).setup().use { controller ->
            val activity = controller.get()
            assertTrue(activity.supportFragmentManager.fragments.single() is EquityFragment)
            val back = activity.findViewById<View>(R.id.btn_back)
            assertEquals(View.VISIBLE, back.visibility)
            back.performClick()
            assertFalse(!activity.isFinishing)
        }
    }
}
