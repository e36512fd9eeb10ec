/*
 * Wraps the goods detail API calls and forwards their results to the view. Most calls use the send
 * extension, which adapts a Call of BaseResponse to MyCallBack with an ok lambda and an optional
 * fail lambda. The float bag call uses a plain Retrofit Callback and checks the code itself. Some
 * results start a second request: a PDD detail checks authorization, and a lost grab fetches the
 * winner list.
 */
package com.zendelia.funlife.ui.presenter

import android.app.Activity
import com.zendelia.funlife.base.BasePresenter
import com.zendelia.funlife.bean.BaseResponse
import com.zendelia.funlife.bean.FirstOrderBagDataBean
import com.zendelia.funlife.bean.GoodsDataBean
import com.zendelia.funlife.net.RequestAgent
import com.zendelia.funlife.net.UrlPath
import com.zendelia.funlife.ui.contract.GoodsDetailContract
import com.zendelia.funlife.utils.JumpUtils
import com.zendelia.funlife.utils.MyCallBack
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 商品详情：每个请求的结果回调给页面
 */
class GoodsDetailPresenter(private val activity: Activity) : BasePresenter<GoodsDetailContract.GoodsDetailView>() {

    /**
     * A getter, so every access creates a new service proxy from the Retrofit instance, twice in
     * requestGoodsDetail for example.
     */
    private val api get() = RequestAgent.getRetrofit().create(UrlPath.GoodsDetail::class.java)

    /** 成功时 ok(data)，失败时 fail(code, message) */
    private fun <T> Call<BaseResponse<T>>.send(fail: (Int, String) -> Unit = { _, _ -> }, ok: (T?) -> Unit) =
        enqueue(object : MyCallBack<T>() {
            override fun onSuccess(data: T?) = ok(data)
            override fun onFail(code: Int, message: String, data: String) = fail(code, message)
        })

    /** 详情；拼多多商品再查是否需要授权 */
    fun requestGoodsDetail(bean: GoodsDataBean?, shopType: Int, isNewJd: Boolean) {
        api.detail(bean?.itemId, bean?.goodsSource, bean?.goodSign, shopType, isNewJd)
            .send({ _, _ -> mView?.showDetailData(null) }) {
                mView?.showDetailData(it)
                // Source 3 is PDD per platformName; the auth prompt is shown only when mobileUrl
                // is non-empty.
                if (it?.goodsSource == 3) api.pddAuth().send { auth ->
                    if (!auth?.mobileUrl.isNullOrEmpty()) mView?.pddAuth(auth)
                }
            }
    }

    fun requestSimilarGoods(itemId: String?, goodsSource: Int?, goodsSign: String?) {
        api.similar(itemId, goodsSource, goodsSign).send({ _, _ -> mView?.showSimilarGoods(null) }) {
            mView?.showSimilarGoods(it)
        }
    }

    fun requestFloatBag() {
        RequestAgent.getRetrofit().create(UrlPath.HomePage::class.java).firstOrderBag
            .enqueue(object : Callback<FirstOrderBagDataBean> {
                override fun onResponse(
                    call: Call<FirstOrderBagDataBean>,
                    response: Response<FirstOrderBagDataBean>
                ) {
                    // A null body or a non-zero code yields null, the same as a network failure.
                    mView?.showBagFloat(response.body()?.takeIf { it.code == 0 }?.data)
                }

                override fun onFailure(call: Call<FirstOrderBagDataBean>, t: Throwable) {
                    mView?.showBagFloat(null)
                }
            })
    }

    /** 浏览商品任务（107） */
    fun requestDoTask() {
        // Rule 107 with recordId 0; failures are ignored.
        RequestAgent.getRetrofit().create(UrlPath.Task::class.java)
            .startTask(mapOf("ruleId" to 107, "recordId" to 0)).send { mView?.startTask(it) }
    }

    fun requestLinkUrl(itemId: String, shopType: Int, activityFlag: Int, isShare: Boolean) {
        api.link(itemId, shopType, activityFlag).send({ _, _ -> mView?.jumpTaobao(null, isShare) }) {
            mView?.jumpTaobao(it, isShare)
        }
    }

    /** 是否会员（等级 2） */
    fun checkVip(callback: (Boolean) -> Unit) {
        // Only level 2 counts as VIP; on failure the callback is never invoked.
        api.vipLevel().send { callback(it == 2) }
    }

    /** 0元购下单前查订单状态 */
    fun requestOrderStatus(itemId: String) {
        // The failure message becomes the tip; a success means an order may be placed.
        api.freeOrderStatus(itemId).send({ _, message -> mView?.showFreeGoodsTips(message) }) {
            mView?.openAppToBuyFreeGoods()
        }
    }

    /** 抢购：抢到去下单，没抢到显示抢到的用户 */
    fun requestGrabToken(activityId: Int) {
        // Any success other than true, including null, falls through to the winner list request.
        api.grab(activityId).send({ _, _ -> mView?.hideSpikingDialog() }) { if (it == true) mView?.spikeSucceed() else requestGrabUserList(activityId) }
    }

    fun requestGrabUserList(activityId: Int) {
        api.grabUsers(activityId).send({ _, _ -> mView?.showSpikeFailDialog(null) }) { mView?.showSpikeFailDialog(it) }
    }

    /** 从淘宝等返回后查有没有新订单的红包 */
    fun checkRedPocketByUserId() {
        api.checkRedPacket().send({ _, _ -> mView?.showFindOrderButton() }) {
            // A successful but null result is handled like a failure.
            if (it == null) mView?.showFindOrderButton() else mView?.showRedPocket(it)
        }
    }

    fun requestRedPocket(orderNo: String?) {
        // Failures and null results show nothing.
        api.redPacket(orderNo).send { if (it != null) mView?.showRedPocket(it) }
    }

    /** 拆红包 */
    fun requestFindOrder(orderNo: String?) {
        api.openRedPacket(orderNo).send {
            // A null result passes a null amount and banner to the view.
            mView?.openRedPocket(it?.amount, it?.banner)
        }
    }

    fun getSpikeVideoCode() {
        api.spikeVideoCode().send { mView?.spikeVideo(it) }
    }

    fun spikeUpRate(spikeId: Int) {
        // Uses the Spike service rather than the detail api; failures are ignored.
        RequestAgent.getRetrofit().create(UrlPath.Spike::class.java).spikeUpRate(spikeId)
            .send { mView?.spikeVideoUpSuccess(it) }
    }

    fun jumpToGoodsDetailActivity(bean: GoodsDataBean?) {
        JumpUtils.start(activity, bean)
    }
}
