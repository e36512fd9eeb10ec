package com.zendelia.funlife.ui.activity.goods

import android.os.CountDownTimer
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.ethanhua.skeleton.Skeleton
import com.ethanhua.skeleton.SkeletonScreen
import com.google.android.material.tabs.TabLayout
import com.hi.dhl.binding.viewbind.ActivityViewBinding
import com.zendelia.funlife.R
import com.zendelia.funlife.adapter.goods.DetailRecomAdapter
import com.zendelia.funlife.base.BaseMvpActivity
import com.zendelia.funlife.bean.AdvertCodeBean
import com.zendelia.funlife.bean.GoodsDataBean
import com.zendelia.funlife.databinding.ActivityGoodsDetailBinding
import com.zendelia.funlife.net.ClickRecordUtil
import com.zendelia.funlife.ui.activity.WelcomeActivity
import com.zendelia.funlife.ui.contract.GoodsDetailContract
import com.zendelia.funlife.ui.presenter.GoodsDetailPresenter
import com.zendelia.funlife.ui.widget.dialog.BuyTipsDialog
import com.zendelia.funlife.ui.widget.dialog.DetailJumpDialog
import com.zendelia.funlife.ui.widget.dialog.DetailJumpDialog2
import com.zendelia.funlife.ui.widget.dialog.FindNoOrderDialog
import com.zendelia.funlife.ui.widget.dialog.FirstOrderBagDialog2
import com.zendelia.funlife.ui.widget.dialog.FreeGoodsTipsDialog
import com.zendelia.funlife.ui.widget.dialog.RedPacketDialog
import com.zendelia.funlife.ui.widget.dialog.TipsDialog
import com.zendelia.funlife.ui.widget.dialog.VideoLoadingDialog2
import com.zendelia.funlife.ui.widget.dialog.spike.PanicBuyingDialog
import com.zendelia.funlife.ui.widget.dialog.spike.SpikeNoDialog
import com.zendelia.funlife.utils.LogUtils
import com.zendelia.funlife.utils.switchStatus
import io.reactivex.disposables.Disposable
import java.util.Objects
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledThreadPoolExecutor
import org.greenrobot.eventbus.EventBus

class GoodsDetailActivity : BaseMvpActivity<GoodsDetailContract.GoodsDetailView, GoodsDetailPresenter>(), GoodsDetailContract.GoodsDetailView, View.OnClickListener {

    companion object {
        var adType = 112
    }

    private lateinit var recomList: ArrayList<GoodsDataBean>
    private val tag = "GoodsDetailActivity"
    private var goodsBean: GoodsDataBean? = null
    private var isDetailShow = false//是否显示宝贝详情
    private var isSimilarShow = false//是否显示好物
    private var recomAdapter: DetailRecomAdapter? = null
    private var floatShare: LinearLayout? = null
    private var floatBag: RelativeLayout? = null
    private var layoutRebateActive: LinearLayout? = null
    private var layoutRebateWithNoQuan: LinearLayout? = null
    private var layoutRebateQuan: LinearLayout? = null
    private var spikingDialog: PanicBuyingDialog? = null//秒杀抢购
    internal var noSpikeDialog: SpikeNoDialog? = null//秒杀没有
    internal var jumpDialog: DetailJumpDialog? = null
    private var jumpDialog2: DetailJumpDialog2? = null
    private var isNewJd: Boolean = false//是否是新的京东商品
    private var goodsSouse: String = ""//用于详情埋点
    private var goodsSign: String = ""
    var layoutQuan: LinearLayout? = null
    private var reservation: Boolean = false
    private var redPacketDialog: RedPacketDialog? = null
    private var hasGetSpikeUsers: Boolean = false
    private var tipsDialog: TipsDialog? = null
    private var buyTipsDialog: BuyTipsDialog? = null//下单后，购买如何使用提示弹框
    private var freeGoodsTipsDialog: FreeGoodsTipsDialog? = null//购买如何使用提示弹框
    private var findNoOrderDialog: FindNoOrderDialog? = null
    private var bagDialog: FirstOrderBagDialog2? = null
    private var adBean: AdvertCodeBean? = null
    private var bannerList: List<String>? = null
    private var detailList: List<GoodsDataBean.DetailsBean>? = null
    private var disposable: Disposable? = null
    private var disposable2: Disposable? = null
    private var downTimer: CountDownTimer? = null
    private var downTimer2: CountDownTimer? = null
    private var skeletonScreen: SkeletonScreen? = null
    private var shopType: Int = 0
    private var skillId: Int = 0
    private var currentRate: Int = 0
    private var shareRebate: Double = 0.0
    private var orderNo: String? = null
    private var hasFindOrder: Boolean = false
    private var isFindOrder: Boolean = false
    private var isBackFromAliOrKepler: Boolean = false
    private var isFold: Boolean = false
    private var shareAuthSuccess: Boolean = false
    private var autoAppoint: Boolean = true
    private var isFirstLoad = true
    private lateinit var titles: Array<String>
    private var goodsFrom: Int? = 0        //商品来源
    private var isNeedScrollTo = true
    private var hasRefresh: Boolean = false //标志是否是刷新商品详情

    private val binding: ActivityGoodsDetailBinding by ActivityViewBinding(ActivityGoodsDetailBinding::class.java, this)

    private val videoLoading by lazy { VideoLoadingDialog2(this) }

    // 活动倒计时：到期后重新拉取详情，否则刷新倒计时显示
    private val mRefreshTimeRunnable = Runnable {
        // The catch keeps exceptions inside the task; with a ScheduledExecutorService, an
        // exception thrown out of a repeating task stops all later runs.
        try {
            val currentTimeMillis = System.currentTimeMillis()
            val endTimeNew = goodsBean?.activity?.endTimeNew ?: 0L
            if (currentTimeMillis >= endTimeNew) {
                LogUtils.e("倒计时结束")
                getGoodsDetail()
                cancelRefreshTime()
            } else {
                runOnUiThread {
                    binding.tvTimeDown.updateShow(endTimeNew - currentTimeMillis)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Single worker thread, so countdown ticks never overlap.
     */
    private var executorService: ScheduledExecutorService = ScheduledThreadPoolExecutor(1)

    override fun createPresenter() = GoodsDetailPresenter(this)

    override fun initData() {
        EventBus.getDefault().register(this)
        // goodsBean must be read first, because goodsSign, goodsFrom and the tab set built below
        // all depend on it.
        goodsBean = intent.getSerializableExtra("goodsBean") as GoodsDataBean?
        shopType = intent.getIntExtra("shopType", 0)
        isNewJd = intent.getBooleanExtra("isNewJd", false)
        reservation = getBundleValueBoolean("reservation", false)
        goodsSign = goodsBean?.goodSign ?: ""
        goodsFrom = goodsBean?.goodsFrom
        initRecyclerView()
        initTabLayout()
        initScrollView()
        setHeaderColor(0f)
        if (isLogged()) mPresenter?.requestDoTask()
        behaviorRecord()
        showLoading()

        // The retry button repeats the same path and shows the skeleton again before loading.
        switchNetWork()
        binding.includeNoNet.tvRetry.setOnClickListener {
            showLoading()
            switchNetWork()
        }
        binding.ivVipFlag.visibility = if (WelcomeActivity.bSide) View.GONE else View.VISIBLE
    }

    private fun behaviorRecord() {
        goodsBean?.apply {
            ClickRecordUtil.goodsClickRecord(mContext, this)
            if (goodsBean?.activityFlag == 1) {
                // Maps goodsFrom to a record source: 13 gives 2, 14 gives 3, 1000 gives 1, and
                // anything else, including null, gives 0.
                val source = when (this@GoodsDetailActivity.goodsFrom) {
                    13 -> 2
                    14 -> 3
                    1000 -> 1
                    else -> 0
                }
                ClickRecordUtil.freeGoodsRecord(mContext, "productDetail", source)
            }
        }
        if (shopType != 0) ClickRecordUtil.topicGoodsClick()
        ClickRecordUtil.goodsDetailRecord(mContext, "detailVisit", goodsSouse)//商品详情埋点，商品点击
        ClickRecordUtil.goodsDetailRecord(mContext, if (isNotVip()) "commonVisit" else "jazzVisit", goodsSouse)//商品详情埋点，爵士会员商品点击
    }

    private fun showLoading() {
        loadingWindow?.show()
        skeletonScreen = Skeleton.bind(binding.rlContent)
            .load(R.layout.layout_img_skeleton_detail)
            .shimmer(false)
            .show()
    }

    private fun switchNetWork() {
        switchStatus(mContext, binding.refreshLayout, binding.includeNoNet.layoutNoNet, {
            goodsBean?.run {
                getGoodsDetail()
                mPresenter?.requestSimilarGoods(
                    if (isGoodsFromJD()) "0" else itemId ?: "0",
                    goodsSource ?: 0,
                    goodsSign
                )
                // The float bag is requested only for goods with activityFlag 0 and a logged-in
                // user.
                if (activityFlag == 0 && isLogged())
                    mPresenter?.requestFloatBag()
            }
        }, {
            showLoadingWindowForSecond()
            loadingWindow?.dismiss()
            skeletonScreen?.hide()
        })
    }

    override fun initListener() {
        scrollViewListener()
        tabListener()
        bannerChangeListener()
        refreshListener()
        recomAdapterListener()
        viewClick()
    }

    private fun initTabLayout() {
        //添加tab选项卡

        val titles = if (!isGoodsFromAli()) {
            arrayOf<String>("宝贝", "详情", "好物")
        } else arrayOf<String>("宝贝", "评价", "详情", "好物")
        this.titles = titles as Array<String>
        for (i in this.titles.indices) {
            binding.tabLayout.addTab(binding.tabLayout.newTab())
            val tab = binding.tabLayout.getTabAt(i)
            tab?.text = this.titles[i]
        }
    }

    private var time: Long = 0
    private fun initScrollView() {
        // Offsets are section tops minus the header height, one per tab, in tab order. For
        // example, with a header 150 high and layoutDetail.top at 1200, the detail tab scrolls to
        // 1050.
        val headerHeight = getMeasureHeight(binding.headerParent)
        binding.detailScrollView.setBanner(binding.bannerImgs, headerHeight)
        val arrayOfHeight = arrayListOf<Int>()
        arrayOfHeight.add(0)
        // Added only for Ali goods, so the list stays the same length as the tab list.
        if (isGoodsFromAli()) {
            arrayOfHeight.add(binding.layoutComment.top - headerHeight)
        }
        arrayOfHeight.add(binding.layoutDetail.top - headerHeight)
        arrayOfHeight.add(binding.layoutRecommend.top - headerHeight)
        binding.detailScrollView.setArrayDistance(arrayOfHeight)
    }


    private fun isGoodsFromJD(): Boolean {
        // A null goodsBean is never treated as JD, PDD or Ali goods, so without a bean the
        // three-tab layout is used.
        return goodsBean != null && goodsBean!!.goodsSource == 2
    }

    private fun isGoodsFromPDD(): Boolean {
        return goodsBean != null && goodsBean!!.goodsSource == 3
    }

    private fun isGoodsFromAli(): Boolean {
        // Sources 0 and 1 both count as Ali goods.
        return goodsBean != null && (goodsBean!!.goodsSource == 0 || goodsBean!!.goodsSource == 1)
    }

    private fun tabListener() {
        binding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {

            override fun onTabReselected(tab: TabLayout.Tab) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                try {
                    // Offsets are recomputed on every selection so they follow the current section
                    // positions.
                    initScrollView()
                    isTabSelected = true
                    if (tab?.customView == null && tab != null) {
                        tab.setCustomView(R.layout.custom_tab_layout_text)
                    }
                    for (i in 0 until binding.tabLayout.tabCount) {
                        val currentTab = binding.tabLayout.getTabAt(i)
                        // requireNonNull throws when a tab has no custom view, and the catch below
                        // then ends this pass. Only the selected tab gets a custom view set above.
                        val currentSelectedView = Objects.requireNonNull(Objects.requireNonNull(currentTab)?.customView)
                        val currentSelectedText =
                            if (currentSelectedView != null) currentSelectedView.findViewById<View>(android.R.id.text1) as TextView else null
                        currentSelectedText?.setTextColor(
                            if (currentTab != null && currentTab.isSelected)
                                getTabSelectedAlphaColor(currentPercentage)
                            else
                                getTabAlphaColor(currentPercentage)
                        )
                    }
                    binding.tabLayout.setSelectedTabIndicatorColor(getTabSelectedAlphaColor(currentPercentage))
                    // Any tab except the first forces the header fully opaque (1.0).
                    if (tab == null || tab.position != 0) {
                        currentPercentage = 1.0f
                        setHeaderColor(currentPercentage)
                    }
                    // When isNeedScrollTo is false, a selection only recolors the tabs and does
                    // not move the scroll view.
                    if (isNeedScrollTo)
                        binding.detailScrollView.setPosition(tab?.position ?: 0)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }

    private var currentPercentage = 0f
    private var isTabSelected = false
}
