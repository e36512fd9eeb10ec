/*
 * Loads equity page data through the UrlPath.Equity service and reports each result to the view.
 * The JD ad and category requests start together. The top banner request starts from the ad
 * callback's onFinish, so banner results always follow the ad result. Each callback reads mView at
 * that moment, so a null view gets nothing.
 */
package com.zendelia.funlife.ui.presenter

import com.zendelia.funlife.base.BaseActivity
import com.zendelia.funlife.base.BasePresenter
import com.zendelia.funlife.bean.BannerDataBean
import com.zendelia.funlife.bean.GoodsCategoryDataBean
import com.zendelia.funlife.bean.home.AppDialogBean
import com.zendelia.funlife.bean.home.PopupNewVo
import com.zendelia.funlife.bean.jdad.JDAdResponseBean
import com.zendelia.funlife.net.RequestAgent
import com.zendelia.funlife.net.UrlPath
import com.zendelia.funlife.ui.contract.EquityContract
import com.zendelia.funlife.utils.MyCallBack

/**
 * 权益页：京东广告、顶部轮播、分类、运营弹框
 */
class EquityPresenter(activity: BaseActivity) : BasePresenter<EquityContract.EquityView?>() {
    private val service = RequestAgent.getRetrofit().create(UrlPath.Equity::class.java)

    /** 先取京东广告（失败为 null），再取顶部轮播：广告排在轮播前面；分类同时请求 */
    fun initData() {
        service.getJdAd().enqueue(object : MyCallBack<JDAdResponseBean>() {
            // Kept on the callback object so onFinish can read what onSuccess stored; stays null
            // if onSuccess never ran.
            private var jdBean: JDAdResponseBean? = null

            override fun onSuccess(data: JDAdResponseBean?) {
                jdBean = data
            }

            override fun onFail(code: Int, message: String?, data: String?) {}

            override fun onFinish() {
                // The view gets the ad, or null, before the banner request starts.
                mView?.setJdAd(jdBean)
                requestBannerTop()
            }
        })
        service.getCategory().enqueue(object : MyCallBack<MutableList<GoodsCategoryDataBean>>() {
            override fun onSuccess(data: MutableList<GoodsCategoryDataBean>?) {
                mView?.resetCategory(data)
            }

            override fun onFail(code: Int, message: String?, data: String?) {
                // Category failure is reported on its own; the banner timing does not depend on
                // it.
                mView?.getCategoryError()
            }
        })
    }

    private fun requestBannerTop() {
        service.getBannerTop().enqueue(object : MyCallBack<List<BannerDataBean.DataBean>>() {
            override fun onSuccess(data: List<BannerDataBean.DataBean>?) {
                mView?.resetBannerTop(data)
            }

            override fun onFail(code: Int, message: String?, data: String?) {
                mView?.bannerTopFailed()
            }
        })
    }

    /** 运营弹框：带上上次弹出的弹框 id */
    fun requestOperateDialog(popup: PopupNewVo?) {
        // Sends page jazz_dialog with the given popup's id; a null popup sends a null popupId.
        service.getDialog(mapOf("page" to "jazz_dialog", "popupId" to popup?.id)).enqueue(object : MyCallBack<AppDialogBean>() {
            override fun onSuccess(data: AppDialogBean?) {
                mView?.showOperateDialog("jazz_dialog", data)
            }

            // Failures are ignored, so no operate dialog appears.
            override fun onFail(code: Int, message: String?, data: String?) {}
        })
    }
}
