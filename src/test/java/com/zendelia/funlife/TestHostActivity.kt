package com.zendelia.funlife

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zendelia.funlife.base.BaseActivity

/** Test-only host for the fragments and lists under test: a BaseActivity without a layout */
class TestHostActivity : BaseActivity() {
    override fun getLayoutId() = 0

    /** Shows the adapter in a laid-out list */
    fun show(adapter: RecyclerView.Adapter<*>) = RecyclerView(this).also {
        it.layoutManager = LinearLayoutManager(this)
        it.adapter = adapter
        setContentView(it)
        it.measure(0, 0)
        it.layout(0, 0, 720, 4000)
    }
}
