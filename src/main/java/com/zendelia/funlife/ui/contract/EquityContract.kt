/*
 * Declares the equity page view callbacks: results for categories, the JD ad, the top banner and
 * the operate popup, with separate failure calls for categories and the banner.
 */
package com.zendelia.funlife.ui.contract

import com.zendelia.funlife.base.BaseView
import com.zendelia.funlife.bean.BannerDataBean
import com.zendelia.funlife.bean.GoodsCategoryDataBean
import com.zendelia.funlife.bean.home.AppDialogBean
import com.zendelia.funlife.bean.jdad.JDAdResponseBean

/**
 * 权益页
 */
interface EquityContract {

    interface EquityView : BaseView {
        fun resetCategory(categoryData: MutableList<GoodsCategoryDataBean>?)

        fun getCategoryError()

        fun setJdAd(jdBean: JDAdResponseBean?)

        fun resetBannerTop(bannerData: List<BannerDataBean.DataBean>?)

        fun bannerTopFailed()

        /**
         * key is the popup's page name, passed back by the presenter.
         */
        fun showOperateDialog(key: String, popup: AppDialogBean?)
    }
}
