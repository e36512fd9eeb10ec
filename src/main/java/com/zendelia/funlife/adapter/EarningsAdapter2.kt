/*
 * Registers two row delegates on the shared multi-type adapter, keyed by the companion constants;
 * callers must add rows with addItem or addItems using those same keys.
 */
package com.zendelia.funlife.adapter

import android.content.Context
import com.zendelia.funlife.adapter.base.BaseMultiTypeAdapter

/**
 * 我的收益：订单（OrderDetailVo）和推荐商品（GoodsDataBean）在同一列表；context 须为 FragmentActivity
 */
class EarningsAdapter2(context: Context) : BaseMultiTypeAdapter(context) {

    init {
        addDelegate(TYPE_ORDER, EarningsItemDelegateAdapter(this))
        addDelegate(TYPE_RECOMMEND, EarningsRecomDelegateAdapter(this))
    }

    companion object {
        const val TYPE_ORDER = 1
        const val TYPE_RECOMMEND = 2
    }
}
