/*
 * Holds StatusView retry settings as read-only values copied from a Builder when build runs. The
 * private constructor makes build the only way to get one, and later Builder changes don't reach
 * an already built instance.
 */
package com.zendelia.funlife.ui.widget.status_view

import android.view.View

/**
 * StatusView 的配置：空数据、加载失败、无网络时是否显示重试及其点击事件
 */
class StatusViewBuilder private constructor(builder: Builder) {
    val showEmptyRetry = builder.showEmptyRetry
    val showErrorRetry = builder.showErrorRetry
    val emptyRetryListener = builder.emptyRetryListener
    val errorRetryListener = builder.errorRetryListener
    val noNetRetryListener = builder.noNetRetryListener

    class Builder {
        /**
         * Defaults are no retry buttons and null listeners until the matching setter runs.
         */
        internal var showEmptyRetry = false
        internal var showErrorRetry = false
        internal var emptyRetryListener: View.OnClickListener? = null
        internal var errorRetryListener: View.OnClickListener? = null
        internal var noNetRetryListener: View.OnClickListener? = null

        /**
         * Each setter returns the Builder so calls can be chained.
         */
        fun showEmptyRetry(show: Boolean) = apply { showEmptyRetry = show }

        fun showErrorRetry(show: Boolean) = apply { showErrorRetry = show }

        fun setOnEmptyRetryClickListener(listener: View.OnClickListener) = apply { emptyRetryListener = listener }

        fun setOnErrorRetryClickListener(listener: View.OnClickListener) = apply { errorRetryListener = listener }

        fun setOnNoNetRetryClickListener(listener: View.OnClickListener) = apply { noNetRetryListener = listener }

        fun build() = StatusViewBuilder(this)
    }
}
