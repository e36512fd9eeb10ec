/*
 * Checks MallSortTitleView's four sort columns by tapping them and recording the integer codes the
 * view reports through setClickListener. Each column's state is read from its selected flag and
 * from the resource id of its end compound drawable. Source 1003 turns the complex column into a
 * popup chooser, and setViewState shows the state for a code without reporting it.
 */
package com.zendelia.funlife.ui.widget.view

import android.view.ViewGroup
import android.widget.TextView
import com.zendelia.funlife.R
import com.zendelia.funlife.TestHostActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MallSortTitleViewTest {

    /**
     * Sets the view as the whole content of a fresh host activity and collects every reported code
     * in order; the activity is closed after the test body.
     */
    private fun withView(test: (MallSortTitleView, MutableList<Int>) -> Unit) =
        Robolectric.buildActivity(TestHostActivity::class.java).setup().use { controller ->
            val view = MallSortTitleView(controller.get())
            controller.get().setContentView(view)
            val sorted = mutableListOf<Int>()
            view.setClickListener { sorted += it }
            test(view, sorted)
        }

    private fun MallSortTitleView.tab(id: Int) = findViewById<TextView>(id)
    /**
     * Index 2 of compoundDrawablesRelative is the end drawable, and createdFromResId gives the
     * resource it was loaded from.
     */
    private fun TextView.icon() = shadowOf(compoundDrawablesRelative[2]).createdFromResId
    private fun latestPopup() = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
    private fun MallSortTitleView.tap(id: Int) = tab(id).performClick()

    @Test
    fun columnsTogglePairsOfCodesWithTheirIconsAndComplexSortsByZero() = withView { view, sorted ->
        view.tap(R.id.tv_sales)
        assertEquals(R.mipmap.ic_triangle_top, view.tab(R.id.tv_sales).icon())
        view.tap(R.id.tv_sales)
        assertEquals(R.mipmap.ic_triangle_down, view.tab(R.id.tv_sales).icon())
        view.tap(R.id.tv_price)
        assertTrue(view.tab(R.id.tv_price).isSelected && !view.tab(R.id.tv_sales).isSelected)
        // Selecting another column resets the icon of the one left behind to normal.
        assertEquals(R.mipmap.ic_triangle_normal, view.tab(R.id.tv_sales).icon())
        view.tap(R.id.tv_ratio)
        view.tap(R.id.tv_complex)
        assertEquals(R.mipmap.ic_down_read, view.tab(R.id.tv_complex).icon())
        // Sales reports 6 and then 5 as it toggles, price reports 4 on its first tap, ratio 2, and
        // plain complex 0.
        assertEquals(listOf(6, 5, 4, 2, 0), sorted)
    }

    @Test
    fun source1003ComplexOpensThePopupWhoseChoiceSorts() = withView { view, sorted ->
        view.setMallSource(1003)
        view.tap(R.id.tv_complex)
        val popup = latestPopup()
        // Under source 1003 the first complex tap only opens the popup and reports nothing.
        assertTrue(sorted.isEmpty() && popup.isShowing)
        val options = popup.contentView as ViewGroup
        assertEquals(listOf("综合", "佣金", "店铺评分"), (0..2).map { (options.getChildAt(it) as TextView).text.toString() })
        options.getChildAt(1).performClick()
        assertEquals("佣金", view.tab(R.id.tv_complex).text.toString())
        view.tap(R.id.tv_sales)
        view.tap(R.id.tv_complex) // back to the chosen complex order, without the popup
        // Choosing 佣金 reports 14 and renames the tab; coming back to complex reports 14 again.
        assertEquals(listOf(14, 6, 14), sorted)
        // The same window object is still the latest, so the return to complex opened no new
        // popup.
        assertEquals(popup, latestPopup())
        // A tap while complex is already selected opens the popup again, and its third option
        // reports 15.
        view.tap(R.id.tv_complex)
        (latestPopup().contentView as ViewGroup).getChildAt(2).performClick()
        assertEquals(listOf(14, 6, 14, 15), sorted)
    }

    @Test
    fun setViewStateShowsACodeWithoutCallingBack() = withView { view, sorted ->
        view.setViewState(3)
        assertTrue(view.tab(R.id.tv_price).isSelected && !view.tab(R.id.tv_complex).isSelected)
        assertEquals(R.mipmap.ic_triangle_down, view.tab(R.id.tv_price).icon())
        view.setViewState(2)
        assertEquals(R.mipmap.ic_triangle_top, view.tab(R.id.tv_ratio).icon())
        // 15 shows 店铺评分 on the complex tab even before source 1003 is set.
        view.setViewState(15)
        assertEquals("店铺评分", view.tab(R.id.tv_complex).text.toString())
        assertTrue(view.tab(R.id.tv_complex).isSelected && !view.tab(R.id.tv_ratio).isSelected)
        view.setMallSource(1003)
        view.setViewState(14)
        view.tap(R.id.tv_sales)
        view.tap(R.id.tv_complex) // back to the complex order shown
        assertEquals(listOf(6, 14), sorted)
        sorted.clear()
        // A code that matches no column clears every selection and reports nothing.
        view.setViewState(99)
        assertTrue(listOf(R.id.tv_complex, R.id.tv_sales, R.id.tv_price, R.id.tv_ratio).none { view.tab(it).isSelected })
        assertTrue(sorted.isEmpty())
    }
}
