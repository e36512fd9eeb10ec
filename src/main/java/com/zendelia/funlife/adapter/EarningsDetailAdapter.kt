/*
 * Shows each EarningsDetailList entry's title, amount and createTime (formatted by
 * DateUtil.getDateTime) in an item_revenue_detail row. Items reach convert as non-null.
 */
package com.zendelia.funlife.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zendelia.funlife.R
import com.zendelia.funlife.bean.EarningsDetailList
import com.zendelia.funlife.utils.DateUtil

class EarningsDetailAdapter(data: ArrayList<EarningsDetailList>) : BaseQuickAdapter<EarningsDetailList, BaseViewHolder>(
    R.layout.item_revenue_detail,data){

    override fun convert(holder: BaseViewHolder, item: EarningsDetailList) {
        holder
            .setText(R.id.tv_type,item.title)
            .setText(R.id.tv_rebate_money,item.amount)
            .setText(R.id.tv_time,DateUtil.getDateTime(item.createTime))
    }
}
