/*
 * Applies a chosen sort: the label goes to the anchor, and the code goes to the view as both
 * complexIndex and sortBy before its sortClick callback, if any, runs.
 */
package com.zendelia.funlife.ui.widget.view

import android.widget.TextView
import com.zendelia.funlife.ui.widget.popupwindow.ComplexSortPopWindow

/**
 * 综合排序的选择：标题改为所选文字，按所选方式排序
 */
class ComplexSortPopClickListener(private val view: MallSortTitleView, private val anchor: TextView) :
    ComplexSortPopWindow.OnSortClickListener {

    override fun onSortClick(sortBy: Int, text: String) {
        anchor.text = text
        view.complexIndex = sortBy
        view.sortBy = sortBy
        view.mListener?.sortClick?.invoke(sortBy)
    }
}
