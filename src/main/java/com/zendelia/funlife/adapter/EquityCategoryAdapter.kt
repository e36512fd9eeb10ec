/*
 * Renders each category as a title above a nested list of its items. Each category row gets its
 * own inner adapter, and clicks in every inner list go to the single listener set on the outer
 * adapter.
 */
package com.zendelia.funlife.adapter

import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zendelia.funlife.R
import com.zendelia.funlife.base.BaseActivity
import com.zendelia.funlife.bean.GoodsCategoryDataBean
import com.zendelia.funlife.bean.Item
import com.zendelia.funlife.utils.ImageLoader

/**
 * 权益分类：分类标题和其下的权益
 */
class EquityCategoryAdapter(private val context: BaseActivity, data: MutableList<GoodsCategoryDataBean>) :
    BaseQuickAdapter<GoodsCategoryDataBean, BaseViewHolder>(R.layout.item_equity_category, data) {
    private var listener: OnChildClickListener? = null

    interface OnChildClickListener {
        fun childClick(childrenBean: Item?)
    }

    fun setOnChildClickListener(listener: OnChildClickListener) {
        this.listener = listener
    }

    override fun convert(helper: BaseViewHolder, item: GoodsCategoryDataBean?) {
        helper.setText(R.id.tv_category_title, item?.title)
        // A null item or null children gives an empty inner list. A new ItemAdapter is created on
        // each bind, so no inner state survives a rebind.
        helper.getView<RecyclerView>(R.id.rv_equity_item).adapter = ItemAdapter(item?.children ?: arrayListOf())
    }

    inner class ItemAdapter(data: MutableList<Item>) : BaseQuickAdapter<Item, BaseViewHolder>(R.layout.item_equity_goods, data) {
        init {
            // As an inner class, ItemAdapter reads the outer listener at click time, so a listener
            // set after binding still gets clicks; with none set, the click is dropped.
            setOnItemClickListener { _, _, position -> listener?.childClick(getItem(position)) }
        }

        override fun convert(helper: BaseViewHolder, item: Item?) {
            helper.setText(R.id.tv_item_title, item?.title)
            // Glide is tied to the activity passed to the outer adapter, not to the row view.
            ImageLoader.loadImage(Glide.with(context), item?.coverPic, helper.getView(R.id.iv_item))
        }
    }
}
