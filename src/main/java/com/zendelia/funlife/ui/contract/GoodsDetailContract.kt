/*
 * Declares the goods detail view callbacks that GoodsDetailPresenter drives, one or more per
 * request. They cover detail and similar goods, the float bag, the task, purchase links,
 * zero-price orders, PDD auth, seckill, rebate red packets and the seckill video.
 */
package com.zendelia.funlife.ui.contract

import com.zendelia.funlife.base.BaseView
import com.zendelia.funlife.bean.AdvertCodeBean
import com.zendelia.funlife.bean.BannerDataBean
import com.zendelia.funlife.bean.FirstOrderBagDataBean
import com.zendelia.funlife.bean.GoodsDataBean
import com.zendelia.funlife.bean.GrabUserListDataBean
import com.zendelia.funlife.bean.PddAuthBean
import com.zendelia.funlife.bean.RebatePackDataBean
import com.zendelia.funlife.bean.TaskConfigDataBean
import com.zendelia.funlife.bean.seckill.SeckillBean

/**
 * 商品详情
 */
interface GoodsDetailContract {

    /**
     * The presenter passes null to showDetailData, showSimilarGoods, showBagFloat, jumpTaobao and
     * showSpikeFailDialog when those requests fail, so implementations must accept null.
     */
    interface GoodsDetailView : BaseView {
        /** 商品详情，请求失败时为 null */
        fun showDetailData(detailData: GoodsDataBean?)

        /** 相似商品（好物推荐） */
        fun showSimilarGoods(similarGoods: List<GoodsDataBean>?)

        /** 首单福袋悬浮框 */
        fun showBagFloat(bagBean: FirstOrderBagDataBean.DataBean?)

        /** 浏览任务 */
        fun startTask(dataBean: TaskConfigDataBean.DataBean?)

        /** 淘宝链接，"no" 为需要会员授权 */
        fun jumpTaobao(data: String?, isShare: Boolean)

        fun openAppToBuyGoods()

        /** 0元购可以下单 */
        fun openAppToBuyFreeGoods()

        /** 0元购不能下单的提示 */
        fun showFreeGoodsTips(message: String?)

        /** 拼多多授权 */
        fun pddAuth(response: PddAuthBean?)

        /** 抢到秒杀 */
        fun spikeSucceed()

        /** 没抢到：抢到的用户 */
        fun showSpikeFailDialog(data: GrabUserListDataBean?)

        /**
         * Called when the grab request fails, to close the spiking dialog.
         */
        fun hideSpikingDialog()

        /** 没有找到订单 */
        fun showFindOrderButton()

        /** 找到订单的返现红包 */
        fun showRedPocket(packData: RebatePackDataBean?)

        /** 拆开红包：金额与广告 */
        fun openRedPocket(data: String?, dataBean: BannerDataBean.DataBean?)

        /** 提升秒杀成功率的激励视频 */
        fun spikeVideo(response: AdvertCodeBean?)

        /**
         * Receives the spikeUpRate result, which may be null.
         */
        fun spikeVideoUpSuccess(response: SeckillBean?)
    }
}
