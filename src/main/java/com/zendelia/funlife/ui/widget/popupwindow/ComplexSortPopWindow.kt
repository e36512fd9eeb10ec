/*
 * A full-width popup listing three sort options, each a text row paired with a sort code. Tapping
 * a row reports the code and its label to the listener from setClickListener, then dismisses the
 * popup. With no listener set, a tap only dismisses.
 */
package com.zendelia.funlife.ui.widget.popupwindow

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.zendelia.funlife.R
import com.zendelia.funlife.utils.setTextColorRes

/**
 * 综合排序选项：综合(0) / 佣金(14) / 店铺评分(15)
 */
class ComplexSortPopWindow(context: Context) : PopupWindow(context) {
    private var listener: OnSortClickListener? = null

    interface OnSortClickListener {
        fun onSortClick(sortBy: Int, text: String)
    }

    init {
        contentView = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            // Code and label travel as one pair, so the label reported always matches the row
            // tapped; for example, "佣金" comes with 14.
            listOf(0 to "综合", 14 to "佣金", 15 to "店铺评分").forEach { (sortBy, text) ->
                addView(TextView(context).apply {
                    this.text = text
                    setTextColorRes(R.color.color_333333)
                    setPadding(40, 24, 40, 24)
                    setOnClickListener {
                        listener?.onSortClick(sortBy, text)
                        dismiss()
                    }
                })
            }
        }
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        // Focusable, so the popup takes key input such as back while it is open.
        isFocusable = true
        setBackgroundDrawable(ColorDrawable(Color.WHITE))
    }

    fun setClickListener(listener: OnSortClickListener) {
        this.listener = listener
    }
}
