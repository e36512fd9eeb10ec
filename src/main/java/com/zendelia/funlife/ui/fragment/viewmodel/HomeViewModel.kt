/*
 * Holds the home page LiveData, each filled from a HomePageService call. request turns exceptions,
 * null responses and non-zero codes into null, and load launches one call per LiveData and writes
 * only on success. initData runs six section calls one after another in one coroutine and sets
 * loadStatus at the end. getHomeDialog clears the sign flag so that requestSign fires once per
 * dialog round.
 */
package com.zendelia.funlife.ui.fragment.viewmodel

import android.util.ArrayMap
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zendelia.funlife.bean.BannerDataBean
import com.zendelia.funlife.bean.BaseResponse
import com.zendelia.funlife.bean.GoldBeanAccountBean
import com.zendelia.funlife.bean.InterceptBean
import com.zendelia.funlife.bean.home.AppDialogBean
import com.zendelia.funlife.bean.home.HomeGoodsTabsBean
import com.zendelia.funlife.bean.home.HomeRecommendBean
import com.zendelia.funlife.bean.home.HomeSearchHintBean
import com.zendelia.funlife.bean.home.HomeSpikeBean
import com.zendelia.funlife.bean.home.HomeTopAdvBean
import com.zendelia.funlife.bean.home.HomeTopDataBean
import com.zendelia.funlife.bean.home.PopupNewVo
import com.zendelia.funlife.bean.home.ZeroInBean
import com.zendelia.funlife.net.HomePageService
import com.zendelia.funlife.net.RequestAgent
import com.zendelia.funlife.utils.getCacheData
import kotlinx.coroutines.launch

/**
 * 首页数据，都来自 HomePageService；请求失败的区块不更新，保留之前的数据
 */
class HomeViewModel : ViewModel() {
    private val service = RequestAgent.getRetrofit().create(HomePageService::class.java)
    /**
     * Cleared by getHomeDialog and set by requestSign.
     */
    private var signRequested = false

    val loadStatus = MutableLiveData<Boolean>()
    val topData = MutableLiveData<HomeTopDataBean?>()
    val topAdv = MutableLiveData<ArrayList<HomeTopAdvBean>?>()
    val recommend = MutableLiveData<HomeRecommendBean?>()
    val spikeData = MutableLiveData<ArrayList<HomeSpikeBean>?>()
    val goodsTab = MutableLiveData<ArrayList<HomeGoodsTabsBean>?>()
    val signDialog = MutableLiveData<GoldBeanAccountBean?>()
    val doubleSign = MutableLiveData<String?>()
    val floatData = MutableLiveData<InterceptBean?>()
    val dialog = MutableLiveData<AppDialogBean?>()
    val zeroIn = MutableLiveData<ZeroInBean?>()
    val equityBanner = MutableLiveData<MutableList<BannerDataBean.DataBean>?>()
    val dspBanner = MutableLiveData<BannerDataBean.DataBean?>()
    val searchHintBean = MutableLiveData<MutableList<HomeSearchHintBean>?>()

    /** code 为 0 的响应，失败为 null */
    private suspend fun <T> request(call: suspend () -> BaseResponse<T>?): BaseResponse<T>? =
        try {
            call()?.takeIf { it.code == 0 }
        } catch (e: Exception) {
            null
        }

    private fun <T> load(data: MutableLiveData<T?>, call: suspend () -> BaseResponse<T>?) {
        // A failure leaves the previous value; a success whose data is null still posts null.
        viewModelScope.launch { request(call)?.let { data.value = it.data } }
    }

    /** 首页各区块，有一个成功即为加载成功 */
    fun initData() {
        viewModelScope.launch {
            // Each call waits for the previous one to finish; a failed call only skips its own
            // section.
            val results = listOf(
                request { service.homeTopData() }?.also { topData.value = it.data },
                request { service.homeTopAdv() }?.also { topAdv.value = it.data },
                request { service.getRecommend(RECOMMEND_CODES) }?.also {
                    recommend.value = it.data
                    // The equity banner comes from the same recommend response.
                    equityBanner.value = it.data?.home_equity_banner
                },
                request { service.spike() }?.also { spikeData.value = it.data },
                request { service.homeGoodsTabs() }?.also { goodsTab.value = it.data },
                request { service.getGoodsZeroIn(0) }?.also { zeroIn.value = it.data }
            )
            // Five failures and one success post true; all six failing post false.
            loadStatus.value = results.any { it != null }
        }
    }

    /** 登录返回：首页不用它的数据 */
    fun getLoginBack() {}

    fun getInterceptInfo() = load(floatData) { service.interceptInfo() }

    /** 首页弹窗，带上次显示过的弹窗；失败时为 null，签到照常进行 */
    fun getHomeDialog() {
        signRequested = false
        // AppDialogUtils caches shown popups by page key, so this reads the last popup shown under
        // home_dialog; if there is none, lastPopupId is sent as null.
        val last = getCacheData("home_dialog", PopupNewVo::class.java)
        val map = ArrayMap<String?, String?>().apply {
            put("page", "home_dialog")
            put("lastPopupId", last?.id)
        }
        // Unlike load, this posts null on failure, so observers see a value either way.
        viewModelScope.launch { dialog.value = request { service.getDialog(map) }?.data }
    }

    fun getSearchHint() = load(searchHintBean) { service.getSearchHint() }

    /** 可在其他线程调用 */
    fun getSpike() = load(spikeData) { service.spike() }

    /** 每轮首页弹窗后只签到一次 */
    fun requestSign() {
        if (signRequested) return
        // Set before the request, so repeat calls are dropped even while the request is in flight
        // or after it fails.
        signRequested = true
        load(signDialog) { service.sign() }
    }

    fun requestDoubleSign() = load(doubleSign) { service.doubleSign() }

    /** 底部广告位，没有时不显示 */
    fun getBottomDspData() {
        viewModelScope.launch {
            // Only the first home_bottom_dsp entry is posted; an empty, missing or failed result
            // leaves dspBanner unchanged.
            request { service.getRecommend(listOf("home_bottom_dsp")) }?.data?.home_bottom_dsp?.firstOrNull()?.let { dspBanner.value = it }
        }
    }

    companion object {
        /**
         * Codes fetched together by initData; home_equity_banner feeds equityBanner.
         */
        private val RECOMMEND_CODES = listOf("home_center_banner", "product_recommend", "home_center_bottom", "home_equity_banner")
    }
}
