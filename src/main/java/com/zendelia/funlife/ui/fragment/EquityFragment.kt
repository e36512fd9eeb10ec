/*
 * Shows a vertical list of equity categories with a title strip kept in sync with it, a top banner
 * that combines ad entries with server banners, a status view, pull-to-refresh and a visit
 * countdown task. initStatusView wires the views and calls reLoad, which calls presenter.initData
 * when online; the contract callbacks then bind the results. resetCategory and resetBannerTop save
 * what they receive, and the failure callbacks fall back to that saved data. Once categories are
 * bound and the fragment is visible, task 114 is requested. An EventBus reply starts a countdown
 * that ends in a task check, and that countdown is stopped when the fragment is hidden.
 */
package com.zendelia.funlife.ui.fragment

import android.content.Intent
import android.text.Html
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.CollectionUtils
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.zendelia.funlife.R
import com.zendelia.funlife.adapter.EquityCategoryAdapter
import com.zendelia.funlife.adapter.EquityTitleAdapter
import com.zendelia.funlife.base.BaseActivity
import com.zendelia.funlife.base.BaseMvpFragment
import com.zendelia.funlife.bean.BannerDataBean
import com.zendelia.funlife.bean.GoodsCategoryDataBean
import com.zendelia.funlife.bean.Item
import com.zendelia.funlife.bean.TaskConfigDataBean
import com.zendelia.funlife.bean.home.AppDialogBean
import com.zendelia.funlife.bean.home.PopupNewVo
import com.zendelia.funlife.bean.jdad.Ad
import com.zendelia.funlife.bean.jdad.JDAdResponseBean
import com.zendelia.funlife.constant.MessageEvent
import com.zendelia.funlife.net.ClickRecordUtil
import com.zendelia.funlife.net.UrlPath
import com.zendelia.funlife.ui.activity.search.SearchActivity
import com.zendelia.funlife.ui.contract.EquityContract
import com.zendelia.funlife.ui.presenter.EquityPresenter
import com.zendelia.funlife.ui.widget.status_view.StatusView
import com.zendelia.funlife.ui.widget.status_view.StatusViewBuilder
import com.zendelia.funlife.ui.widget.view.ImageAdapter
import com.zendelia.funlife.utils.DoTaskUtils
import com.zendelia.funlife.utils.NetUtils
import com.zendelia.funlife.utils.StatusBarUtil
import com.zendelia.funlife.utils.getCacheData
import com.zendelia.funlife.utils.getCacheListData
import com.zendelia.funlife.utils.saveCacheData
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerAdapter
import com.youth.banner.indicator.CircleIndicator
import com.youth.banner.listener.OnBannerListener

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Acts as the view side of EquityContract; the presenter it talks to is built in createPresenter.
 */
class EquityFragment : BaseMvpFragment<EquityContract.EquityView?, EquityPresenter?>, EquityContract.EquityView {
    private var categoryAdapter: EquityCategoryAdapter? = null
    private var equityTitleAdapter: EquityTitleAdapter? = null
    /**
     * The same list instance goes to both adapters, so title index n and category row n are the
     * same category, which the scroll sync depends on.
     */
    private var categoryList: MutableList<GoodsCategoryDataBean>? = null
    /**
     * Banner source list: setJdAd clears it and fills it with converted ads, then resetBannerTop
     * appends the server banners, so ad pages come first.
     */
    private val jdAd: MutableList<BannerDataBean.DataBean> = ArrayList()

    private var footerView: View? = null
    private var manager: LinearLayoutManager? = null
    /**
     * Set by moveToPosition when the target lies below the visible rows; onScrollStateChanged
     * consumes it once to make a second move using scrollToPosition.
     */
    private var canScroll = false
    private var scrollToPosition = 0
    /**
     * Ensures the operate dialog request happens only on the first onVisible.
     */
    private var isFirst = true
    // 系统重建页面时只调用无参构造：mContext 是所在的页面，isSinglePage 从 arguments 取回
    private val mContext get() = activity as? BaseActivity
    private val isSinglePage get() = arguments?.getBoolean("isSinglePage") ?: false
    /**
     * True once the user touches the category list; a title click sets it false so the scroll it
     * starts does not reselect titles.
     */
    private var isRecyclerScroll = false
    /**
     * Becomes true after the first bindCategoryData, even with empty data; from then on onVisible
     * requests the task on every call.
     */
    private var loadSuccess = false

    /**
     * The context parameters are not stored; only the three-argument form writes isSinglePage, so
     * the other forms read it as false.
     */
    constructor()

    constructor(context: BaseActivity)

    constructor(context: BaseActivity, isSinglePage: Boolean) {
        arguments = bundleOf("isSinglePage" to isSinglePage)
    }

    override fun createPresenter(): EquityPresenter {
        return EquityPresenter(mActivity)
    }

    override fun initStatusView() {
        super.initStatusView()
        // EventBus throws if the same subscriber registers twice, so it checks before registering.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // Every retry button, whether for an empty, error or no-network state, goes through
        // reLoad.
        requireView().findViewById<StatusView>(R.id.status_view)?.config(
            StatusViewBuilder.Builder()
                .showEmptyRetry(true).setOnEmptyRetryClickListener {
                    reLoad()
                }
                .showErrorRetry(true).setOnErrorRetryClickListener {
                    reLoad()
                }
                .setOnNoNetRetryClickListener {
                    reLoad()
                }
                .build()
        )
        requireView().findViewById<ImageView>(R.id.btn_back)
            ?.visibility = if (isSinglePage) View.VISIBLE else View.GONE
        // Inflated once without a parent and attached again as the adapter footer on each
        // successful bind.
        footerView = LayoutInflater.from(mActivity).inflate(R.layout.layout_footer_equity, null)
        footerView?.findViewById<TextView>(R.id.tv_email)?.text = Html.fromHtml("如您想提供优质的品牌权益,请将合作需<br />求以邮件的形式发送至：<font color='#EC513D'>partner@mail.example</font>")
        initRecyclerView()
        initMyListener()
        // Runs last because the data callbacks write into the adapters and listeners set up just
        // above.
        reLoad()
    }

    /**
     * Also calls onVisible, so a retry repeats the page record and, once loadSuccess is set,
     * requests task 114 again.
     */
    private fun reLoad() {
        requireView().findViewById<StatusView>(R.id.status_view)?.showLoadingView()
        switchNetWork()
        onVisible()
    }

    /**
     * Pull-to-refresh also ends up here; when offline, both failure callbacks run right away and
     * fill the page from the cache.
     */
    private fun switchNetWork() {
        if (NetUtils.isNetworkAvailable(mActivity)) {
            mPresenter?.initData()
        } else {
            bannerTopFailed()
            getCategoryError()
            mActivity.showLoadingWindowForSecond()
        }
    }


    private fun initRecyclerView() {
        categoryAdapter = EquityCategoryAdapter(mActivity, ArrayList())
        // Kept as a field because the scroll listener and moveToPosition read the visible
        // positions from it.
        manager = LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.rv_equity_type)?.layoutManager = manager
        requireView().findViewById<RecyclerView>(R.id.rv_equity_type)?.adapter = categoryAdapter

        equityTitleAdapter = EquityTitleAdapter(mActivity, ArrayList())
        requireView().findViewById<RecyclerView>(R.id.rv_equity_title)?.adapter = equityTitleAdapter
    }

    private fun initMyListener() {
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.setOnRefreshListener { switchNetWork() }
        scrollListener()
        categoryAdapter?.setOnChildClickListener(object : EquityCategoryAdapter.OnChildClickListener {
            override fun childClick(childrenBean: Item?) {
                virtualGoodsJump(childrenBean)
            }
        })
        equityTitleAdapter?.setOnItemClickListener { _, _, position ->
            equityTitleAdapter?.setSelection(position)
            equityTitleAdapter?.notifyDataSetChanged()

            isRecyclerScroll = false
            moveToPosition(manager, requireView().findViewById(R.id.rv_equity_type), position)
        }

        onViewClicked()
    }

    /**
     * The click is recorded before branching; type 1 is handled by redirectJump using linkType and
     * linkUrl, and any other type opens jumpUrl in the web page.
     */
    private fun virtualGoodsJump(childrenBean: Item?) {
        if (mActivity == null || childrenBean == null) {
            return
        }
        ClickRecordUtil.virtualGoodsClickRecord(childrenBean.spuId.toString())
        when (childrenBean.type) {
            1 -> mActivity.redirectJump(childrenBean.linkType, childrenBean.title, childrenBean.linkUrl, 0, 0)
            else -> mActivity.jumpToWebContentActivity(childrenBean.title, childrenBean.jumpUrl)
        }
    }

    /**
     * Last first-visible row seen while the user scrolls; the title is updated only when this
     * changes, and bindCategoryData resets it to 0.
     */
    private var lastPos = 0
    private fun scrollListener() {
        // Returns false so the list still handles the touch; the listener only marks the scroll as
        // user-driven, and nothing here clears the flag again.
        requireView().findViewById<RecyclerView>(R.id.rv_equity_type)?.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                // 开始滚动
                isRecyclerScroll = true
            }
            if (event.action == MotionEvent.ACTION_MOVE) {
                // 开始滚动
                isRecyclerScroll = true
            }
            false
        }
        //滚动监听 刷新title
        requireView().findViewById<RecyclerView>(R.id.rv_equity_type)?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (isRecyclerScroll) {
                    // For example, when the user scrolls until row 3 is at the top, title 3 is
                    // selected; if the manager is null the value falls back to 0.
                    var firstVisibleItemPosition = manager?.findFirstVisibleItemPosition() ?: 0
                    if (lastPos != firstVisibleItemPosition && CollectionUtils.isNotEmpty(categoryList)) {
                        equityTitleAdapter?.setSelection(firstVisibleItemPosition)
                        equityTitleAdapter?.notifyDataSetChanged()
                    }
                    lastPos = firstVisibleItemPosition
                }
            }

            // The first state change after canScroll is set runs moveToPosition again with the
            // saved position; by then the target can be on screen, so the middle branch lifts it
            // to the top.
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                //判断当前是滚动到可见到不可见就是新的item会自动顶到第一条,当前项目即是点击事件的位置
                if (canScroll) {
                    canScroll = false
                    //调用smoothScrollBy来滚动要滚动的位置
                    moveToPosition(manager, recyclerView, scrollToPosition)
                }
            }
        })
    }

    /**
     * Example with rows 2 to 5 visible: target 1 scrolls up until it is in view; target 4 is child
     * 2, so the list scrolls by that child's top; target 8 only comes into view at the bottom, so
     * a second pass is queued.
     */
    fun moveToPosition(manager: LinearLayoutManager?, recyclerView: RecyclerView?, position: Int) {
        try {
            //先从RecyclerView的LayoutManager中获取第一项和最后一项的Position
            val firstItem = manager?.findFirstVisibleItemPosition() ?: 0
            val lastItem = manager?.findLastVisibleItemPosition() ?: 0
            //然后区分情况
            if (position <= firstItem) {
                //当要置顶的项在当前显示的第一个项的前面时
                recyclerView?.smoothScrollToPosition(position)
            } else if (position <= lastItem) {
                //当要置顶的项已经在屏幕上显示时
                val top = recyclerView?.getChildAt(position - firstItem)?.top ?: 0
                recyclerView?.smoothScrollBy(0, top)
            } else {
                // 当要置顶的项在当前显示的最后一项的后面时
                recyclerView?.smoothScrollToPosition(position)
                // 这里这个变量是用在RecyclerView滚动监听里面的
                scrollToPosition = position
                canScroll = true
            }
        } catch (e: Exception) {
        }
    }

    override fun resetCategory(categoryData: MutableList<GoodsCategoryDataBean>?) {
        // This cached copy is what getCategoryError reads when a request fails or the device is
        // offline.
        saveCacheData("equity_category_data", categoryData)
        bindCategoryData(categoryData)
    }

    private fun bindCategoryData(categoryData: MutableList<GoodsCategoryDataBean>?) {
        try {
            categoryList = categoryData
            if (CollectionUtils.isNotEmpty(categoryData)) {
                lastPos = 0
                requireView().findViewById<StatusView>(R.id.status_view)?.showContentView()
                equityTitleAdapter?.setSelection(0)
                // The title strip and the list are both reset to the new data and the title
                // selection returns to 0, matching lastPos.
                equityTitleAdapter?.setNewData(categoryList)
                categoryAdapter?.setNewData(categoryList)
                categoryAdapter?.setFooterView(footerView)

            } else requireView().findViewById<StatusView>(R.id.status_view)?.showEmptyView()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Runs on every path, so a pending pull-to-refresh always stops.
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishRefresh()
        // Set even when the list is empty or binding failed. Together with onVisible, this starts
        // task 114 once whether the first data arrives before or after the fragment becomes visible.
        if (isVisible && !loadSuccess) {
            DoTaskUtils.requestStartTask(mActivity, 114, null, 0)
        }
        loadSuccess = true
    }

    override fun showOperateDialog(key: String, popup: AppDialogBean?) {
        try {
            // Any exception raised while setting up the dialog is ignored.
            AppDialogUtils.setDialogBean(mActivity, key, popup)
        } catch (e: java.lang.Exception) {
        }
    }

    override fun getCategoryError() {
        // When the request fails the saved categories are bound instead; the status view is then
        // set again from whether that cache is empty.
        val cacheListData =
            getCacheListData("equity_category_data", GoodsCategoryDataBean::class.java)
        bindCategoryData(cacheListData)
        if (cacheListData.isEmpty()) {
            requireView().findViewById<StatusView>(R.id.status_view)?.showEmptyView()
        } else {
            requireView().findViewById<StatusView>(R.id.status_view)?.showContentView()
        }
    }

    /**
     * A null bean leaves the ad list empty; if an exception occurs, the ads converted before it
     * are kept.
     */
    override fun setJdAd(jdBean: JDAdResponseBean?) {
        jdAd.clear()
        if (jdBean != null) {
            try {
                val ads: List<Ad>? = jdBean.getAds()
                if (ads != null) {
                    for (i in ads.indices) {
                        val dataBean = BannerDataBean.DataBean()
                        // Each ad uses its first creative URL as the cover and its landing URL as
                        // the link, with a fixed linkType 13; a missing creative gives a null
                        // cover.
                        dataBean.coverPic = ads[i].getCreative()?.getUrls()?.get(0)
                        dataBean.linkType = 13
                        dataBean.linkUrl = ads[i].getCreative()?.getLandingurl()
                        jdAd.add(dataBean)
                    }
                }
            } catch (e: Exception) {
            }
        }
    }

    override fun resetBannerTop(bannerData: List<BannerDataBean.DataBean>?) {
        // Only the server banners are cached, so the fallback in bannerTopFailed shows no ad
        // pages; for example, 2 ads and 3 banners give 5 pages now but 3 pages from the cache.
        saveCacheData("equity_top_banner", bannerData)
        jdAd.addAll(bannerData ?: mutableListOf())
        bindBannerData(jdAd)
    }

    /**
     * An empty list hides the banner; the image list follows bannerList in the same order, so a
     * clicked position points at the same bean.
     */
    private fun bindBannerData(bannerList: List<BannerDataBean.DataBean>?) {
        if (CollectionUtils.isEmpty(bannerList)) {
            requireView().findViewById<Banner<*, *>>(R.id.banner_top)?.visibility = View.GONE
        } else {
            val bannerImgList = mutableListOf<String?>()
            for (bean: BannerDataBean.DataBean in bannerList ?: mutableListOf()) {
                bannerImgList.add(bean.coverPic)
            }

            view?.findViewById<Banner<Any, BannerAdapter<Any, *>>>(com.zendelia.funlife.qhm.R.id.banner_top)?.apply {
                visibility = View.VISIBLE
                @Suppress("UNCHECKED_CAST")
                setAdapter(ImageAdapter(mActivity, bannerImgList) as BannerAdapter<Any, *>)
                setOnBannerListener(object : OnBannerListener<Any> {
                    override fun OnBannerClick(data: Any?, position: Int) {
                        // A click made while the user is not logged in stops here and no jump
                        // happens.
                        if (mActivity.shouldLoginFirst()) {
                            return
                        }
                        mActivity.bannerJump(bannerList?.get(position))
                    }
                })
                setIndicator(CircleIndicator(activity))
                start()
                // Turns off nested scrolling on the pager's inner view so the banner does not take
                // part in the page's nested scrolling.
                viewPager2?.getChildAt(0)?.isNestedScrollingEnabled = false
                setIntercept(false)
            }
        }
    }

    override fun bannerTopFailed() {
        // Binds only the cached server banners; the ad list is not used here.
        bindBannerData(getCacheListData("equity_top_banner", BannerDataBean.DataBean::class.java))
    }

    private fun onViewClicked() {
        requireView().findViewById<ImageView>(R.id.btn_back)?.setOnClickListener { mContext?.finish() }
        requireView().findViewById<TextView>(R.id.btn_search)?.setOnClickListener { v: View? -> mActivity.startActivityForResult(Intent(mActivity, SearchActivity::class.java), -1) }
        requireView().findViewById<ImageView>(R.id.btn_shengqian)?.setOnClickListener { mContext?.jumpToWebContentActivity("省钱攻略", UrlPath.URL_STRATEGY + "course") }
    }


    /**
     * Sets the light status bar, records the tab visit unless the page stands alone, asks for the
     * dialog once, and requests task 114 if data has been bound.
     */
    override fun onVisible() {
        super.onVisible()
        StatusBarUtil.setLightMode(mContext)
        if (!isSinglePage) {
            ClickRecordUtil.bottomGuideRecord(mContext, "privileges")
        }
        if (isFirst) {
            isFirst = false
            getDialog()
        }
        if (loadSuccess) {
            DoTaskUtils.requestStartTask(mActivity, 114, null, 0)
        }
    }

    private fun getDialog() {
        // The cached popup is sent to the presenter along with the dialog request.
        val popup: PopupNewVo? = getCacheData("jazz_dialog", PopupNewVo::class.java)
        mPresenter?.requestOperateDialog(popup)
    }

    @Subscribe
    fun onMessageEvent(event: MessageEvent) {
        when (event.mCode) {
            // Only code 10038 with data 114, the id used by requestStartTask here, is handled; a
            // missing bean gives visitTime 0, which starts no countdown.
            10038 -> if (event.mData == 114) {
                val bean = event.extraData as TaskConfigDataBean.DataBean?
                visitTime = bean?.visitTime ?: 0
                recordId = bean?.recordId ?: 0
                startTaskTimeDown(visitTime)
            }
        }
    }

    private var disposable: Disposable? = null
    private var visitTime = 0
    private var recordId = 0
    /**
     * Example with 3: interval emits 0 to 3, take keeps 4 values and map shows 3s, 2s, 1s, 0s; on
     * completion the label hides and the task is checked with recordId.
     */
    private fun startTaskTimeDown(taskSecond: Int) {
        if (taskSecond > 0) {
            try {
                // Cancels any running countdown so a repeated start event cannot run two
                // countdowns that both check the task.
                disposable?.dispose()
                requireView().findViewById<TextView>(R.id.tv_time_down)?.visibility = View.VISIBLE
                // 倒计时：每秒显示剩余秒数，结束后隐藏并检查任务
                disposable =
                    Observable.interval(0L, 1, TimeUnit.SECONDS).take((taskSecond + 1).toLong())
                        .map { taskSecond - it }
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            requireView().findViewById<TextView>(R.id.tv_time_down)?.text =
                                String.format("%ss", it)
                        }, {
                            it.printStackTrace()
                        }, {
                            requireView().findViewById<TextView>(R.id.tv_time_down)?.visibility =
                                View.GONE
                            DoTaskUtils.requestCheckTask(mActivity, 114, null, recordId)
                        })
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Disposing stops the countdown before it completes, so a hidden page never sends the task
     * check; the next onVisible can request the task again.
     */
    override fun onInvisible() {
        super.onInvisible()
        disposable?.dispose()
        requireView().findViewById<TextView>(R.id.tv_time_down)?.visibility = View.GONE
    }

    /**
     * Unregisters from EventBus and stops any countdown so neither one reaches this fragment after
     * it is destroyed.
     */
    override fun onDestroy() {
        // 销毁在注册EventBus之后  反注册
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        disposable?.dispose()
        super.onDestroy()
    }

    override fun getLayoutResId(): Int {
        return R.layout.layout_fragment_equity
    }

    companion object {
        var dotask = false
        var taskId = 0
    }
}
