/*
 * Callbacks that report vertical offset and scroll state changes from a list.
 */
package com.zendelia.funlife.listener

/**
 * 首页商品 tab 页的列表滚动
 */
interface HomeScrollListener {
    fun scrollY(y: Int)

    fun scrollStart()

    fun scrollStop()

    fun scrolling()
}
