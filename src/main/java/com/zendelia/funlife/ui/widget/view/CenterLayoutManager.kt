/*
 * Makes smoothScrollToPosition bring the target item to the middle of the list instead of an edge.
 */
package com.zendelia.funlife.ui.widget.view

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

/**
 * smoothScrollToPosition 把该项滚到列表中间
 */
class CenterLayoutManager(context: Context, orientation: Int, reverseLayout: Boolean) :
    LinearLayoutManager(context, orientation, reverseLayout) {

    override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State?, position: Int) {
        startSmoothScroll(object : LinearSmoothScroller(recyclerView.context) {
            // Box center minus view center: for a box 0..1000 and a view at 700..900, that is 500
            // − 800 = −300.
            override fun calculateDtToFit(viewStart: Int, viewEnd: Int, boxStart: Int, boxEnd: Int, snapPreference: Int) =
                (boxStart + boxEnd) / 2 - (viewStart + viewEnd) / 2
        }.apply { targetPosition = position })
    }
}
