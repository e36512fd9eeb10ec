/*
 * Base for the home goods tab lists. It puts the subclass adapter on the RecyclerView root,
 * forwards scroll state and deltas to homeScrollListener, and runs the subclass load in the
 * lifecycle scope when lazyLoadV2 fires.
 */
package com.zendelia.funlife.ui.fragment.home

import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.zendelia.funlife.R
import com.zendelia.funlife.base.BaseFragment
import com.zendelia.funlife.listener.HomeScrollListener
import com.zendelia.funlife.net.HomePageService
import com.zendelia.funlife.net.RequestAgent
import kotlinx.coroutines.launch

/**
 * 首页商品 tab 页：一个列表，第一次显示时加载；列表滚动告诉首页
 */
abstract class HomeListFragment : BaseFragment() {
    var homeScrollListener: HomeScrollListener? = null
    protected val service: HomePageService = RequestAgent.getRetrofit().create(HomePageService::class.java)
    protected abstract val adapter: RecyclerView.Adapter<*>

    override fun getLayoutResId() = R.layout.layout_home_list

    override fun initStatusView() {
        val list = requireView() as RecyclerView
        list.adapter = adapter
        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Dragging and settling both count as a start, so scrollStart can fire twice in
                // one fling.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) homeScrollListener?.scrollStop() else homeScrollListener?.scrollStart()
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                homeScrollListener?.scrolling()
                // dy is the change since the last event, not an absolute offset.
                homeScrollListener?.scrollY(dy)
            }
        })
    }

    override fun lazyLoadV2() {
        lifecycleScope.launch {
            // Any exception from load is caught here, leaving the list as it was.
            try {
                load()
            } catch (e: Exception) {
            }
        }
    }

    /** 请求并填充列表 */
    protected abstract suspend fun load()
}
