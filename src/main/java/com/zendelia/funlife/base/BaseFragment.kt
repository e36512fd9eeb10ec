/*
 * Tracks real visibility by combining resume and pause with hide and show, so visibility callbacks
 * fire once per transition. isUserVisible suppresses repeated invisible calls, and isFirstVisible
 * routes the first visible event to lazyLoadV2. Subclasses call initData and initListener
 * themselves.
 */
package com.zendelia.funlife.base

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

/**
 * 页面基类：onCreateView 加载 getLayoutResId()，视图创建后 initStatusView()；
 * 第一次对用户可见时 lazyLoadV2()，之后每次可见 onVisible()，不可见时 onInvisible()
 */
abstract class BaseFragment : Fragment() {
    protected lateinit var mActivity: BaseActivity
    private var isFirstVisible = true
    private var isUserVisible = false

    abstract fun getLayoutResId(): Int

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Attaching to an activity that is not a BaseActivity throws ClassCastException.
        mActivity = context as BaseActivity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayoutResId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initStatusView()
    }

    open fun initStatusView() {}

    open fun initData() {}

    open fun initListener() {}

    /** 第一次可见也算可见：未重写时调用 onVisible() */
    open fun lazyLoadV2() = onVisible()

    open fun onVisible() {}

    open fun onInvisible() {}

    fun getLoadingWindow(): Dialog? = mActivity.loadingWindow

    override fun onResume() {
        super.onResume()
        // A hidden fragment that resumes stays invisible until it is shown.
        if (!isHidden) dispatchVisible()
    }

    override fun onPause() {
        super.onPause()
        dispatchInvisible()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Showing a fragment that is not resumed leaves the dispatch to onResume.
        if (hidden) dispatchInvisible() else if (isResumed) dispatchVisible()
    }

    private fun dispatchInvisible() {
        // This guard makes a pause followed by a hide report invisible only once.
        if (!isUserVisible) return
        isUserVisible = false
        onInvisible()
    }

    private fun dispatchVisible() {
        isUserVisible = true
        if (isFirstVisible) {
            isFirstVisible = false
            lazyLoadV2()
        } else {
            onVisible()
        }
    }
}
