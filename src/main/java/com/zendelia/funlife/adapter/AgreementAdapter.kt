/*
 * Binds a list of AgreementBean items to rows of layout_agreement_list_item. Each row shows only
 * the item's agreementTitle, and a null item leaves the title blank.
 */
package com.zendelia.funlife.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zendelia.funlife.R
import com.zendelia.funlife.bean.AgreementBean

/**
 * 同意协议
 */
class AgreementAdapter(data: MutableList<AgreementBean>) :
    BaseQuickAdapter<AgreementBean, BaseViewHolder>(R.layout.layout_agreement_list_item, data) {

    override fun convert(helper: BaseViewHolder, item: AgreementBean?) {
        helper.setText(
            R.id.tv_agreement_title,
            item?.agreementTitle
        )
    }
}
