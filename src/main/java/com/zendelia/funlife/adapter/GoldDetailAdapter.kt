/*
 * Displays gold records grouped by date. Each outer row shows the date and a nested RecyclerView
 * listing that day's entries.
 */
package com.zendelia.funlife.adapter

import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zendelia.funlife.R
import com.zendelia.funlife.bean.GoldDayGet
import com.zendelia.funlife.bean.GoldDetailListBean

class GoldDetailAdapter :
    BaseQuickAdapter<GoldDetailListBean, BaseViewHolder>(R.layout.item_gold_get_detail) {
    override fun convert(helper: BaseViewHolder, item: GoldDetailListBean?) {
        helper.setText(R.id.tv_time, item?.date)
        // The nested list gets a new GoldDetailTodayAdapter on every bind, so recycled rows always
        // show the current item's entries. A null list shows none.
        val rvToday = helper.getView<RecyclerView>(R.id.rv_today_gold)
        rvToday.adapter = GoldDetailTodayAdapter(item?.list ?: arrayListOf())
    }


    inner class GoldDetailTodayAdapter(data: MutableList<GoldDayGet>) :
        BaseQuickAdapter<GoldDayGet, BaseViewHolder>(R.layout.item_gold_today, data) {
        override fun convert(helper: BaseViewHolder, item: GoldDayGet?) {
            helper
                .setText(R.id.tv_gold_time,
                    TimeUtils.millis2String(item?.createTime?:0).substring(10))
                .setText(R.id.tv_gold_name,item?.title)
                .setText(R.id.tv_gold_get_nub,
                    "${if (item?.type == 0)"+" else "-"}${item?.goldBean}")
        }
    }
}
