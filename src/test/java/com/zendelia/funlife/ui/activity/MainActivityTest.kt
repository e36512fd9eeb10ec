/*
 * Drives MainActivity's bottom tabs and the equity page's visit task. The first test checks that
 * the JumpPage extra picks the first page, that a tab switches pages and that a new intent without
 * the extra returns to home. The second holds computation time in a TestScheduler, so the equity
 * countdown moves only when the test advances it, and checks that a task started elsewhere does
 * not start that countdown.
 */
package com.zendelia.funlife.ui.activity

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.zendelia.funlife.AppTest
import com.zendelia.funlife.R
import com.zendelia.funlife.stubs.ApiServer
import com.zendelia.funlife.ui.fragment.EquityFragment
import com.zendelia.funlife.ui.fragment.home.HomeFragment
import com.zendelia.funlife.ui.fragment.web.BaseWebFragment
import com.zendelia.funlife.utils.DoTaskUtils
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import io.reactivex.schedulers.TestScheduler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit

class MainActivityTest : AppTest() {

    @After
    fun resetSchedulers() = RxJavaPlugins.reset()

    @Test
    fun jumpPageFourOpensTheEquityPageAndTheTabsSwitchPages() {
        val intent = Intent(app, MainActivity::class.java).putExtra("JumpPage", 4)
        Robolectric.buildActivity(MainActivity::class.java, intent).setup().use { controller ->
            val activity = controller.get()
            // Exactly one fragment must be visible, or single fails.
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
    fun theEquityTabStartsItsVisitTaskOnItsFirstShowAndChecksOnlyItsOwnRule() {
        val clock = TestScheduler()
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        // Trampoline runs io work on the calling thread right away.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        serve("sale/v3/activitytask/start" to """{"code":0,"data":{"visitTime":3,"recordId":7}}""",
            "sale/v3/activitytask/check" to """{"code":0,"data":""}""")
        Robolectric.buildActivity(MainActivity::class.java).setup().use { controller ->
            val activity = controller.get()
            val equity = activity.supportFragmentManager.fragments.single { it is EquityFragment }.requireView()
            val timer = equity.findViewById<TextView>(R.id.tv_time_down)
            // Waits for the hidden equity page to inflate its status view, which shows it loaded
            // without being selected.
            waitFor("equity loaded while hidden") { equity.findViewById<View>(R.id.status_retry) != null }
            // A visit task with rule 100, started outside the equity page, gets the same served
            // answer with visitTime 3.
            DoTaskUtils.requestStartTask(activity, 100, null, 0) // a web page's visit task
            waitFor("its answer") { "/sale/v3/activitytask/start" in ApiServer.paths() && answered() }
            shadowOf(Looper.getMainLooper()).idle()
            // The equity countdown stays hidden for that other task.
            assertEquals(View.GONE, timer.visibility)

            activity.findViewById<View>(R.id.tab_equity).performClick()
            waitFor("countdown") { timer.visibility == View.VISIBLE }
            // Advances the held clock by the served visitTime of 3 seconds, which ends the
            // countdown.
            clock.advanceTimeBy(3, TimeUnit.SECONDS)
            waitFor("check") { ApiServer.paths().contains("/sale/v3/activitytask/check") }
            val checks = ApiServer.requests.filter { it.path == "/sale/v3/activitytask/check" }.map { it.body.readUtf8() }
            assertEquals(1, checks.size)
            // Exactly one check was sent, carrying rule 114 and the recordId 7 from the served
            // start answer, so rule 100 got no check.
            assertTrue(checks[0], checks[0].contains("\"ruleId\":114") && checks[0].contains("\"recordId\":7"))
        }
    }
}
