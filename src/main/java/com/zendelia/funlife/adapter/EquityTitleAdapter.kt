/*
 * Draws the left-hand category titles and derives the highlighted row from one stored index,
 * styling both the text colour and the row background.
 */
package com.zendelia.funlife.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zendelia.funlife.R
import com.zendelia.funlife.base.BaseActivity
import com.zendelia.funlife.bean.GoodsCategoryDataBean
import com.zendelia.funlife.utils.setTextColorRes

/**
 * 权益左侧分类标题：选中项高亮
 */
class EquityTitleAdapter(context: BaseActivity, data: MutableList<GoodsCategoryDataBean>) :
    BaseQuickAdapter<GoodsCategoryDataBean, BaseViewHolder>(R.layout.item_equity_title, data) {
    private var selection = 0

    /** 设置选中项，由调用方刷新 */
    fun setSelection(position: Int) {
        selection = position
    }

    override fun convert(helper: BaseViewHolder, item: GoodsCategoryDataBean?) {
        // The row's position comes from indexOf, which compares with equals. The bean is not a
        // data class, so this is identity, and a bean listed twice resolves to its first index. A
        // selection outside the list highlights nothing.
        val selected = data.indexOf(item) == selection
        helper.setText(R.id.tv_title, item?.title)
        helper.getView<TextView>(R.id.tv_title).setTextColorRes(if (selected) R.color.colorPrimary else R.color.color_333333)
        helper.itemView.setBackgroundResource(if (selected) R.color.white else R.color.color_f5f5f5)
    }
}
