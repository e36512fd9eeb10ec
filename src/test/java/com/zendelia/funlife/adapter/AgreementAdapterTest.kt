/*
 * Checks that AgreementAdapter writes each bean's title into its row, using a plain Robolectric
 * activity and a list laid out by hand.
 */
package com.zendelia.funlife.adapter

import android.app.Activity
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zendelia.funlife.R
import com.zendelia.funlife.bean.AgreementBean
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AgreementAdapterTest {
    @Test
    fun bindsTitles() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val list = RecyclerView(activity).apply {
            layoutManager = LinearLayoutManager(activity)
            adapter = AgreementAdapter(mutableListOf(AgreementBean("用户协议"), AgreementBean()))
        }
        activity.setContentView(list)
        // Measuring and laying out by hand makes the list create and bind its rows, so getChildAt
        // can find them.
        list.measure(0, 0); list.layout(0, 0, 720, 1280)
        assertEquals("用户协议", list.getChildAt(0).findViewById<TextView>(R.id.tv_agreement_title).text.toString())
        // A bean built without a title shows an empty text.
        assertEquals("", list.getChildAt(1).findViewById<TextView>(R.id.tv_agreement_title).text.toString())
    }
}
