/*
 * A four-tab sort bar for mall goods that keeps the current sort code in sortBy and reports every
 * user-driven change through the callback given to setClickListener. The sales, price and ratio
 * tabs each switch between a pair of codes (5/6, 3/4, 1/2) and show a matching arrow. The complex
 * tab either reapplies the remembered complexIndex or, when the source is 1003 and the tab is
 * already active, opens a ComplexSortPopWindow. setViewState restores only the visuals from an
 * outside code, and does not call the callback.
 */
package com.zendelia.funlife.ui.widget.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.zendelia.funlife.R
import com.zendelia.funlife.ui.widget.popupwindow.ComplexSortPopWindow
import com.zendelia.funlife.utils.setDrawableEnd

/**
 * 商城商品排序栏
 */
class MallSortTitleView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : LinearLayout(context, attrs, defStyle) {
    /**
     * Null until setClickListener is called, so clicks before that change state but notify no one.
     */
    var mListener: ListenerBuilder? = null

    private var tvComplex: TextView? = null
    private var tvSales: TextView? = null
    private var tvPrice: TextView? = null
    private var tvRatio: TextView? = null
    private var llRatio: View? = null

    var sortBy = 0
    /**
     * Last complex-family code (0, 14 or 15) recorded by setComplexState, reapplied when the
     * complex tab is clicked again after another tab was active.
     */
    var complexIndex = 0
    /**
     * True while the complex tab is active; for source 1003 it decides between opening the popup
     * and restoring complexIndex.
     */
    private var complexSelect = true
    private var source = 0

    init {
        val layout = LayoutInflater.from(context).inflate(R.layout.layout_mall_goods_sort_title, this)
        tvComplex = layout.findViewById(R.id.tv_complex)
        tvSales = layout.findViewById(R.id.tv_sales)
        tvPrice = layout.findViewById(R.id.tv_price)
        tvRatio = layout.findViewById(R.id.tv_ratio)
        llRatio = layout.findViewById(R.id.ll_ratio)
        tvComplex?.run {
            setOnClickListener {
                resetViewsState()
                setDrawableEnd(R.mipmap.ic_down_read)
                isSelected = true
                // Sources other than 1003 always fall back to code 0 and notify at once.
                if (source == 1003) {
                    if (complexSelect) {
                        //popupWindow
                        val complexSortPopWindow = ComplexSortPopWindow(context)
                        complexSortPopWindow.setClickListener(ComplexSortPopClickListener(this@MallSortTitleView, this))
                        complexSortPopWindow.showAsDropDown(this)
                    } else {
                        complexSelect = true
                        sortBy = complexIndex
                        mListener?.sortClick?.invoke(sortBy)
                    }
                } else {
                    sortBy = 0
                    mListener?.sortClick?.invoke(sortBy)
                }
            }
        }
        tvSales?.run {
            setOnClickListener {
                changeSortBy(this, 5, 6)
            }
        }
        tvPrice?.run {
            setOnClickListener {
                changeSortBy(this, 3, 4)
            }
        }
        tvRatio?.run {
            setOnClickListener {
                changeSortBy(this, 1, 2)
            }
        }
        initDefault()
        // Set after initDefault, replacing the default 0; setMallSource must run after
        // construction to change it.
        source = 1002
    }

    /**
     * The icon is picked before sortBy changes. Example for price (3, 4): from sortBy 0 it becomes
     * 4 with the top arrow; clicking again, 4 equals changeSort, so it becomes 3 with the down
     * arrow.
     */
    private fun changeSortBy(view: TextView?, defaultSort: Int, changeSort: Int) {
        resetViewsState()
        complexSelect = false
        view?.isSelected = true
        view?.run {
            setDrawableEnd(if (sortBy != changeSort) R.mipmap.ic_triangle_top else R.mipmap.ic_triangle_down)
        }
        sortBy = if (sortBy != changeSort) changeSort else defaultSort
        mListener?.sortClick?.invoke(sortBy)
    }

    /**
     * Starting look: complex selected with its active icon, the other tabs neutral.
     */
    private fun initDefault() {
        tvComplex?.isSelected = true
        tvComplex?.run { setDrawableEnd(R.mipmap.ic_down_read) }
        tvSales?.run { setDrawableEnd(R.mipmap.ic_triangle_normal) }
        tvPrice?.run { setDrawableEnd(R.mipmap.ic_triangle_normal) }
        tvRatio?.run { setDrawableEnd(R.mipmap.ic_triangle_normal) }
    }

    /**
     * 重置View状态
     */
    private fun resetViewsState() {
        tvComplex?.isSelected = false
        tvSales?.isSelected = false
        tvPrice?.isSelected = false
        tvRatio?.isSelected = false

        tvComplex?.run { setDrawableEnd(R.mipmap.icon_price_down_default) }
        tvSales?.run { setDrawableEnd(R.mipmap.ic_triangle_normal) }
        tvPrice?.run { setDrawableEnd(R.mipmap.ic_triangle_normal) }
        tvRatio?.run { setDrawableEnd(R.mipmap.ic_triangle_normal) }
    }

    fun setClickListener(sortClick: (Int) -> Unit = {}) {
        this.mListener = ListenerBuilder().apply {
            this@apply.sortClick = sortClick
        }
    }

    fun setMallSource(source: Int) {
        this.source = source
    }

    /**
     * Codes outside 0, 1–6, 14 and 15 still get stored, but every tab is left unselected.
     */
    fun setViewState(sortBy: Int) {
        resetViewsState()
        this.sortBy = sortBy
        when (sortBy) {
            14 -> {
                setComplexState("佣金")
            }
            15 -> {
                setComplexState("店铺评分")
            }
            0 -> {
                setComplexState("综合")
            }
            1, 2 -> {
                setOtherState(tvRatio, sortBy, 1)
            }
            3, 4 -> {
                setOtherState(tvPrice, sortBy, 3)
            }
            5, 6 -> {
                setOtherState(tvSales, sortBy, 5)
            }
        }
    }

    /**
     * Relies on this.sortBy already holding the new code, since complexIndex is copied from it.
     */
    private fun setComplexState(text: String) {
        tvComplex?.run { setDrawableEnd(R.mipmap.ic_down_read) }
        tvComplex?.isSelected = true
        tvComplex?.text = text
        complexSelect = true
        complexIndex = sortBy
    }

    /**
     * The parameter shadows the field, so this.sortBy is not changed here. The top arrow shows for
     * the second code of a pair, e.g. 4 for price, which matches changeSortBy.
     */
    private fun setOtherState(view: TextView?, sortBy: Int, defaultSort: Int) {
        complexSelect = false
        view?.isSelected = true
        view?.run {
            setDrawableEnd(if (sortBy != defaultSort) R.mipmap.ic_triangle_top else R.mipmap.ic_triangle_down)
        }
    }

    /**
     * Holds the sort callback; it defaults to a no-op so invoke needs no null check.
     */
    inner class ListenerBuilder {
        var sortClick: ((Int) -> Unit) = {}
    }
}
