/*
 * Hosts a WebView screen whose pages reach native features through a JavaScript bridge. The native
 * side answers them by loading "javascript:" URLs into the same WebView. initData builds the
 * header, the chrome and page clients and the download listener, then loads checkUrl through
 * switchNetWork. Pages call methods on JsIntegration for payments, login dialogs, ads, reminders,
 * contacts and settings. Results come back on later paths: onActivityResult, the EventBus handlers
 * onPayEvent and onMessageEvent, Retrofit callbacks in handleAdCallback, and the permission
 * launcher. These paths share state the bridge stores first, such as callBackId, outTradeNo,
 * adType, adExtra, advertBean and the saved link, so a bridge call must set that state before its
 * answer can reach the page.
 */
package com.zendelia.funlife.ui.activity.web

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.app.DownloadManager
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.ContactsContract
import android.provider.Settings
import android.text.TextUtils
import android.util.ArrayMap
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.webkit.GeolocationPermissions
import android.webkit.JavascriptInterface
import android.webkit.SslErrorHandler
import android.webkit.URLUtil
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebChromeClient.CustomViewCallback
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.core.content.FileProvider
import com.amap.api.location.AMapLocationClient
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.PhoneUtils
import com.blankj.utilcode.util.ScreenUtils
import com.google.gson.JsonParser
import com.hi.dhl.binding.viewbind.ActivityViewBinding
import com.hjq.gson.factory.GsonFactory
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import com.zendelia.funlife.R
import com.zendelia.funlife.application.BaseApplication
import com.zendelia.funlife.base.BaseActivity
import com.zendelia.funlife.bean.AdvertCodeBean
import com.zendelia.funlife.bean.GoodsDataBean
import com.zendelia.funlife.bean.LoginDataBean
import com.zendelia.funlife.bean.LotteryOneBean
import com.zendelia.funlife.bean.PayParamBean
import com.zendelia.funlife.bean.ShareBean
import com.zendelia.funlife.bean.seckill.SeckillBean
import com.zendelia.funlife.constant.AppConstant
import com.zendelia.funlife.constant.MessageEvent
import com.zendelia.funlife.databinding.ActivityWebContentBinding
import com.zendelia.funlife.net.ClickRecordUtil
import com.zendelia.funlife.net.RequestAgent
import com.zendelia.funlife.net.UrlPath.EarnCash
import com.zendelia.funlife.net.UrlPath.ONE_PAY_URL
import com.zendelia.funlife.net.UrlPath.Spike
import com.zendelia.funlife.net.UrlPath.URL_FIRST_ACTIVE
import com.zendelia.funlife.net.UrlPath.URL_FIRST_ORDER_BAG
import com.zendelia.funlife.net.UrlPath.URL_FREE_GOODS
import com.zendelia.funlife.net.UrlPath.URL_MEMBER_CENTER
import com.zendelia.funlife.net.UrlPath.URL_PAY_RESULT
import com.zendelia.funlife.net.UrlPath.URL_STRATEGY
import com.zendelia.funlife.qhm.wxapi.WxPayEvent
import com.zendelia.funlife.receiver.DownloadCompleteReceiver
import com.zendelia.funlife.ui.activity.EquityActivity
import com.zendelia.funlife.ui.activity.MainActivity
import com.zendelia.funlife.ui.activity.user.MyEarningsActivity
import com.zendelia.funlife.ui.widget.dialog.LotteryLoadingDialog
import com.zendelia.funlife.ui.widget.dialog.VideoLoadingDialog2
import com.zendelia.funlife.ui.widget.dialog.spike.SpikeLoadingDialog
import com.zendelia.funlife.ui.widget.view.LollipopFixedWebView
import com.zendelia.funlife.utils.ActivityUtil
import com.zendelia.funlife.utils.CalendarReminderUtils
import com.zendelia.funlife.utils.ConfigUtils
import com.zendelia.funlife.utils.DeviceUtils
import com.zendelia.funlife.utils.DoTaskUtils
import com.zendelia.funlife.utils.JumpUtils
import com.zendelia.funlife.utils.MyCallBack
import com.zendelia.funlife.utils.PermissionHelper
import com.zendelia.funlife.utils.ShareUtils
import com.zendelia.funlife.utils.StatusBarUtil
import com.zendelia.funlife.utils.StringUtils
import com.zendelia.funlife.utils.ToastUtils
import com.zendelia.funlife.utils.UploadHelper
import com.zendelia.funlife.utils.WXPayUtil
import com.zendelia.funlife.utils.WebUtils
import com.zendelia.funlife.utils.advert.tableplaque.AdConstant
import com.zendelia.funlife.utils.alibc.AlibcFlagshipUtils
import com.zendelia.funlife.utils.ext.aliAuth
import com.zendelia.funlife.utils.ext.aliPayment
import com.zendelia.funlife.utils.ext.copyTextToWx
import com.zendelia.funlife.utils.ext.getTableAd
import com.zendelia.funlife.utils.ext.loadAd
import com.zendelia.funlife.utils.ext.openWxApp
import com.zendelia.funlife.utils.ext.preLoadInfoAd
import com.zendelia.funlife.utils.ext.saveUserInfo
import com.zendelia.funlife.utils.ext.showToast
import com.zendelia.funlife.utils.getCacheData
import com.zendelia.funlife.utils.getRequestBody
import com.zendelia.funlife.utils.jdsdk.KeplerUtils
import com.zendelia.funlife.utils.saveAndShareImg
import com.zendelia.funlife.utils.saveCacheData
import com.zendelia.funlife.utils.switchStatus
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Open base screen: subclasses override initUrl to fill mUrl, and may override showVipEquityPage
 * and eventCodeUpgradeSucceed; everything else, including bridge wiring and lifecycle cleanup,
 * lives here.
 */
open class BaseWebActivity : BaseActivity() {

    /**
     * Every view lookup in the class goes through this delegate-built binding of the
     * activity_web_content layout.
     */
    private val binding by ActivityViewBinding(ActivityWebContentBinding::class.java, this)

    /**
     * Activity-scoped view model that the bridge's sendCode, verifyCodeLogin and buryPoint calls
     * forward to.
     */
    private val viewModel by viewModels<LoginViewModel>()
    /**
     * Video loading dialog, built on first use; loadingDialog returns it whenever adType is not
     * 1005.
     */
    private val videoLoading by lazy { VideoLoadingDialog2(this) }
    /**
     * Lottery loading dialog, built on first use; loadingDialog returns it only while adType is
     * 1005.
     */
    private val lotteryLoading by lazy { LotteryLoadingDialog(this) }
    /**
     * Shown instead of loadingWindow during page loads while the shared showLoadingText flag is
     * true.
     */
    private val firstOneLoading by lazy { SpikeLoadingDialog(this) }

    /**
     * Assigned as the first step of initData, so touching it earlier throws
     * UninitializedPropertyAccessException; protected so subclasses can drive the same WebView.
     */
    protected lateinit var webView: LollipopFixedWebView

    /**
     * Set by the bridge's loadNewUrl and consumed once in doUpdateVisitedHistory, which then
     * clears history and resets it.
     */
    private var isNeedClear = false//是否清除webView历史记录
    /**
     * True while a fullscreen custom view replaces the WebView; back() checks it first so the back
     * key leaves fullscreen before any page navigation.
     */
    private var isCustomViewShow = false//是否显示全屏播放视频
    /**
     * True from launching the weixin pay intent until the result for request code 111 arrives;
     * meanwhile shouldOverrideUrlLoading blocks every navigation and keeps its address in
     * urlPayResult.
     */
    private var isOpenWeChat = false//是否打开了微信
    /**
     * Set only for main-frame load errors and never cleared here, so after one failed page load
     * close() always finishes the activity instead of going back in the page.
     */
    private var isLoadError = false//是否加载错误

    /**
     * Starting page address, expected from initUrl; onProgressChanged, setJsInterface, closeWeb
     * and several event branches test it with contains or startsWith.
     */
    @JvmField
    protected var mUrl: String? = ""
    /**
     * Used as the notification title of system downloads started from this page.
     */
    @JvmField
    protected var mTitle: String? = ""//标题
    /**
     * Passed with task 104 when the visit countdown in startTask completes.
     */
    @JvmField
    protected var recordId = 0 //上送记录ID
    /**
     * Countdown length that startTask shows and then reports; zero or negative skips the countdown
     * and the report.
     */
    @JvmField
    protected var visitTime = 0 //上送访问时长
    /**
     * Sent along with task 104; when empty and the page is the free-goods URL, onProgressChanged
     * sets it to "ZERO" before starting the task.
     */
    @JvmField
    protected var taskTarget: String? = ""
    /**
     * Trade number of the payment started by evokeAlipay; onPayEvent forwards only events carrying
     * this same number.
     */
    var outTradeNo = ""
    /**
     * Id that the page passed with its last login or payment call; the 10021 and 10020 event
     * branches, bury hooks and onPayEvent all answer through callWeb with it.
     */
    var callBackId = ""
    /**
     * Set from the ad JSON in loadVideoAd; gates the 10032 event, picks the branch in
     * handleAdCallback and the dialog in loadingDialog, and is reset to 0 after each handled
     * completion.
     */
    var adType: Int? = 0//adType:1000秒杀预约看视频  1001转盘页面看视频 1002免费打电话   1005抽奖视频
    /**
     * The three fields below are spliced into the payMoney script at full progress; onePayUrl and
     * currentGoods go in unquoted, so they must already be valid JavaScript values.
     */
    protected var onePayUrl: String = "" //1元购支付地址
    protected var payType = 1  //1元购支付方式
    protected var currentGoods: String = "" //商品号
    /**
     * True only for fullscreenLottery pages; makes setHeaderColor switch the title between white
     * and black instead of fading grey.
     */
    private var showSubTitle = false
    /**
     * Created fresh in every onResume and unregistered in onPause.
     */
    private var receiver: DownloadCompleteReceiver? = null

    /**
     * Launcher registered at construction, as activity result APIs require before the activity
     * starts; it passes one picked Uri to the pending file-chooser callback, or null on cancel.
     */
    private val singlePick =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == RESULT_OK) {
                val data = result.data?.data
                LogUtils.e(data)
                // When the result is OK but carries no Uri, nothing is passed on, yet the callback
                // is still dropped below.
                if (data!=null){
                    mUploadCallbackAbove?.onReceiveValue(arrayOf(data))
                }
            } else {
                mUploadCallbackAbove?.onReceiveValue(null)
            }
            // Dropping the reference means a later result can't be delivered into a chooser
            // request that already got its answer.
            mUploadCallbackAbove = null
        }
    /**
     * Pending answer for the page's file input, set in onShowFileChooser; it is answered by
     * singlePick, by UploadHelper's cancel lambda, or by the UploadHelper block at the end of
     * onActivityResult, each of which clears it.
     */
    private var mUploadCallbackAbove: ValueCallback<Array<Uri>>? = null
    /**
     * Created only once the user has agreed to the protocol; while null, the safe calls in
     * initData and onDestroy skip location work entirely.
     */
    private var locationClient: AMapLocationClient? = null

    /**
     * Computed once in initData from mUrl, so the retry button and the 10011 event reload the
     * starting page rather than whatever page is current.
     */
    private var checkUrl = ""//加载的url,用于重试

    /**
     * Fullscreen view handed over by the WebView, held here so hideCustomView can remove it and
     * notify mCustomViewCallback.
     */
    private var mCustomView: View? = null
    private var mCustomViewCallback: CustomViewCallback? = null

    /**
     * Last address the page tried to open while the payment app was in front; onActivityResult
     * loads it when the user returns.
     */
    private var urlPayResult: String = ""
    /**
     * One-shot guard so the payMoney script runs only on the first full load of a one-yuan pay
     * page.
     */
    var needPayMoney = true
    /**
     * The three apk fields below keep the arguments of the latest download request from the page.
     */
    private var apkUrl = ""
    private var apkContentDisposition = ""
    private var apkMimetype = ""
    /**
     * Calendar start time stored by getCalenderPermission for the permission callback, which reads
     * it after the user answers.
     */
    var startTime: Long = 0

    /**
     * Set by goLogin and cleared by internalLinkJump; on event 10021 true means the page gets
     * updateUser with the token, false means a saved link jump is replayed.
     */
    var needUpdateWeb = false
    /**
     * The three fields below are saved by internalJump before the login check, so the 10021 branch
     * can call redirectJump again with the same arguments after login.
     */
    private var linkType = 0
    private var linkUrl: String? = null
    private var needLocation = 0

    /**
     * Seckill id from setScheduleReminder, sent to spikeUpRate when an ad of type 1000 completes.
     */
    var spikeId = 0
    /**
     * Extra value from the latest ad JSON; handleAdCallback passes it to the lottery requests or
     * straight to the page.
     */
    var adExtra: String? = null
    /**
     * Latest parsed ad request; showRewardVideoAdvert shows it directly when isPreLoadAd is still
     * true, otherwise it loads a new one.
     */
    var advertBean: AdvertCodeBean? = null

    /**
     * Back-button choice per page address set by the page through backBtnShow; onPageFinished
     * restores it, and an address never set shows the button. ArrayMap accepts the null key
     * webView.url can give.
     */
    private val backShownByUrl = ArrayMap<String?, Boolean>()

    /**
     * Order matters: webView must be assigned before anything uses it, and initUrl must run before
     * setHeaderStyle and checkUrl, which both read mUrl; the first page load comes last, after
     * every client is attached.
     */
    override fun initData() {

        webView = binding.webView
        // Registered here and unregistered first thing in onDestroy; onPayEvent and onMessageEvent
        // receive through it.
        EventBus.getDefault().register(this)
        KeyboardUtils.fixAndroidBug5497(this)
        if (ConfigUtils.haveAgreeProtocol(this)) {
            locationClient = AMapLocationClient(applicationContext)
        }
        // Ties the location client to this WebView; skipped when the client was never created.
        locationClient?.startAssistantLocation(webView)
        // Retry goes through switchNetWork again, which reloads checkUrl.
        binding.includeNoNet.tvRetry.setOnClickListener {
            switchNetWork()
        }

        // Text button on the right of the title calls the page's gotoProblemList function; nothing
        // happens if the page does not define it.
        binding.includeWeb.btnQuestion.setOnClickListener {
            webView.loadUrl("javascript:gotoProblemList()")
        }

        // The icon in the normal title and the one in the overlay header both call the page's
        // goLotteryRule.
        binding.includeWeb.ivQuestion.setOnClickListener {
            questionClick()
        }
        binding.ivQuestion1.setOnClickListener {
            questionClick()
        }
        StatusBarUtil.setLightMode(this)
        // Turns on hardware acceleration for the whole window.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
            WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
        )

        // Subclass hook that must leave mUrl set; the next lines style the header and compute
        // checkUrl from it.
        initUrl()
        setHeaderStyle(mUrl)
        // Starts the overlay header fully transparent with the white back arrow showing.
        setHeaderColor(0f)
        LogUtils.e("WebContentActivity初始url：$mUrl")
        WebUtils.setDefaultWebSettings(webView)
        checkUrl = ConfigUtils.checkUrl(mContext, mUrl)
        setWebChromeClient()
        setWebViewClient()
        setDownloadListener()
        switchNetWork()
    }

    private fun questionClick() {
        webView.loadUrl("javascript:goLotteryRule()")
    }

    /** 原生接口只给自己的页面：打开一个页面之前按它的地址加上或去掉 */
    private fun setJsInterface(url: String?) {
        // The page-loading paths here (retry, links the client lets through, back navigation,
        // loadNewUrl, the pay result) call this with the target address first, because an object
        // added with addJavascriptInterface only becomes visible to page scripts after the next
        // load.
        if (ConfigUtils.isOwnUrl(url)) webView.addJavascriptInterface(JsIntegration(), "android")
        else webView.removeJavascriptInterface("android")
    }

    /**
     * Empty here, so mUrl stays empty unless a subclass fills it.
     */
    protected open fun initUrl() {

    }

    private fun setScrollChangeListener() {
        // Hands the title bar height to the WebView; every scroll value it reports is then fed
        // into setHeaderColor.
        webView.setHeaderHeight(binding.layoutWebTitle.measuredHeight)
        webView.setOnScrollChangedColorListener {
            setHeaderColor(it)
        }
    }

    //滑动改变顶部样式
    private fun setHeaderColor(percentage: Float) {
        // Fraction 0 to 1, snapped to 1 above 0.9, becomes the alpha of a white background: 0.5
        // gives alpha 127, and 0.95 gives 255.
        binding.layoutWebTitle.background =
            ColorDrawable(
                Color.argb(
                    (255 * if (percentage > 0.9f) {
                        1.0f
                    } else {
                        percentage
                    }).toInt(), 0xFF, 0xFF, 0xFF
                )
            )
        // Subtitle mode flips the title between white and black at 0.4; otherwise the title fades
        // in as grey 0x333333 with the same alpha as the background.
        if (showSubTitle) {
            binding.tvTitle1.setTextColor(
                resources.getColor(
                    if (percentage > 0.4f) {
                        R.color.black
                    } else {
                        R.color.white
                    }
                )
            )
        } else {
            binding.tvTitle1.setTextColor(
                Color.argb(
                    (255 * if (percentage > 0.9f) {
                        1.0f
                    } else {
                        percentage
                    }).toInt(), 0x33, 0x33, 0x33
                )
            )
        }

        // The dark back arrow fades in with the scroll fraction while the white arrow fades out:
        // at 0.5 both have imageAlpha 127, and above 0.9 the white one is 0.
        binding.btnBack1.imageAlpha = (255 * (if (percentage > 0.9f) {
            1f
        } else {
            percentage
        })).toInt()
        binding.btnBackWhite.imageAlpha =
            (255 * (if (percentage > 0.9f) {
                0f
            } else {
                1 - percentage
            })).toInt()
        // The white arrow's view alpha is 0.4 at the top and 0 past a fraction of 0.4; at 0.5 it
        // is already hidden even though its imageAlpha is 127.
        binding.btnBackWhite.alpha =
            (if (percentage > 0.4f) {
                0f
            } else {
                0.4f
            })

    }

    private fun setDownloadListener() {
        // Every download the page starts is handed to the system download manager; any exception
        // while building or enqueuing the request only shows a failure toast.
        webView.setDownloadListener { url, _, contentDisposition, mimeType, _ ->
            Log.e("DownloadListener", url ?: "")
            apkUrl = url ?: ""
            apkContentDisposition = contentDisposition ?: ""
            apkMimetype = mimeType ?: ""
            "开始下载".showToast()
            try {
                downloadBySystem(
                    apkUrl,
                    apkContentDisposition,
                    apkMimetype
                )
            } catch (e: Exception) {
                e.printStackTrace()
                "下载失败".showToast()
            }
        }
    }

    private fun switchNetWork() {
        // Hands switchStatus the WebView, the no-network layout and two lambdas: the first sets
        // the bridge for mUrl and loads checkUrl, and the second shows the loading window briefly
        // and then cancels it.
        switchStatus(mContext, webView, binding.includeNoNet.layoutNoNet, {
            setJsInterface(mUrl)
            webView.loadUrl(checkUrl)
        }, {
            showLoadingWindowForSecond()
            loadingWindow?.cancel()
        })
    }

    private fun setWebChromeClient() {
        // The chrome client drives the loading dialogs, the one-shot task and payment scripts, the
        // title, geolocation prompts, file inputs and fullscreen video.
        webView.webChromeClient = object : WebChromeClient() {

            override fun onShowFileChooser(
                webView: WebView?,
                filePathCallback: ValueCallback<Array<Uri>>?,
                fileChooserParams: FileChooserParams?
            ): Boolean {
                // Stored so the picker result or cancel can answer the page later; returning true
                // tells the WebView this activity will answer it.
                mUploadCallbackAbove = filePathCallback
                // MODE_OPEN, which is 0 and also the fallback for null params, allows 1 image; any
                // other mode, such as multiple selection, allows 6. The trailing lambda answers
                // null when picking is abandoned.
                UploadHelper.chooseImageFromAlbum(
                    this@BaseWebActivity,
                    if ((fileChooserParams?.mode ?: 0) == FileChooserParams.MODE_OPEN) {
                        1
                    } else {
                        6
                    }
                ) {
                    mUploadCallbackAbove?.onReceiveValue(null)
                    mUploadCallbackAbove = null
                }
                return true
            }

            // Below 100 the loading dialog is shown; at 100 it is closed, images are unblocked and
            // the one-shot task and pay script run. Each progress step can reach this, so the
            // flags below keep the one-shot work from repeating.
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)

                if (newProgress == 100) {
                    // The shared showLoadingText flag picks which dialog was shown, and it is
                    // cleared after the first full load, so later loads in any instance use
                    // loadingWindow.
                    if (showLoadingText) {
                        firstOneLoading.cancel()
                        showLoadingText = false
                    } else {
                        loadingWindow?.cancel()
                    }
                    LogUtils.e("progress$newProgress")
                    webView.settings.blockNetworkImage = false
                    // Runs once per activity: a non-empty taskTarget starts the countdown, a
                    // free-goods page starts it as "ZERO", a strategy page only requests task 100,
                    // and any other page does nothing.
                    if (needStartTask) {
                        taskTarget.let {
                            if (!StringUtils.isEmpty(taskTarget)) {
                                startTask()
                            } else if (!StringUtils.isEmpty(mUrl) && mUrl?.contains(URL_FREE_GOODS) == true) {
                                taskTarget = "ZERO"
                                startTask()
                            } else if (!StringUtils.isEmpty(mUrl) && mUrl?.contains(URL_STRATEGY) == true) {
                                DoTaskUtils.requestStartTask(this@BaseWebActivity, 100, null, 0)
                            }
                        }
                        needStartTask = false
                    }
                    // Only a page under ONE_PAY_URL, and only once, gets the payment script.
                    if (mUrl?.startsWith(ONE_PAY_URL) == true && needPayMoney) {
                        needPayMoney = false
                        this@BaseWebActivity.runOnUiThread {
                            // With onePayUrl "\"u\"", payType 2 and currentGoods "9" the script is
                            // javascript:payMoney("u","2",9); only payType is quoted here.
                            val js = "javascript:payMoney(" + onePayUrl + ",\"" + payType + "\"," + currentGoods + ")"
                            LogUtils.e("支付方法--->$js")
                            webView.loadUrl(js)
                        }
                    }
                } else {
                    // Skips showing a dialog once the activity is finishing or destroyed, since a
                    // dialog cannot attach to a dead window.
                    if (!ActivityUtil.isDestroy(this@BaseWebActivity)) {
                        if (showLoadingText) {
                            firstOneLoading.show()
                        } else {
                            loadingWindow?.show()
                        }
                    }
                }
            }

            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
                LogUtils.e("网页标题-----》$title")
                // Empty titles are ignored, so both title views keep the previous page's title.
                if (!TextUtils.isEmpty(title)) {
                    binding.includeWeb.tvTitle.text = title
                    binding.tvTitle1.text = title
                }
            }

            override fun onGeolocationPermissionsShowPrompt(
                origin: String?,
                callback: GeolocationPermissions.Callback?
            ) {
                // Grants location only to origins isOwnUrl accepts and never retains the choice,
                // so each request is decided again.
                callback?.invoke(origin, ConfigUtils.isOwnUrl(origin), false)
                super.onGeolocationPermissionsShowPrompt(origin, callback)
            }

            override fun onShowCustomView(view: View?, callback: CustomViewCallback?) {
                super.onShowCustomView(view, callback)
                showCustomView(view, callback)
            }

            // hideCustomView returns true when no custom view was showing; then the base call is
            // skipped.
            override fun onHideCustomView() {
                if (hideCustomView()) return
                super.onHideCustomView()
            }
        }
    }

    /**
     * Returns true when there was nothing to hide; otherwise removes the view, tells the WebView
     * it is hidden, unlocks orientation and returns false.
     */
    private fun hideCustomView(): Boolean {
        webView.visibility = View.VISIBLE
        if (mCustomView == null) {
            return true
        }
        mCustomView!!.visibility = View.GONE
        binding.layoutParent.removeView(mCustomView)
        // Telling the callback lets the WebView leave its fullscreen state; without it the video
        // element would stay in fullscreen mode.
        mCustomViewCallback?.onCustomViewHidden()
        mCustomView = null
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        isCustomViewShow = false
        return false
    }

    private fun showCustomView(view: View?, callback: CustomViewCallback?) {
        // A second request while one view is shown is refused at once by reporting it hidden to
        // the new callback.
        if (mCustomView != null) {
            callback?.onCustomViewHidden()
            return
        }
        mCustomView = view
        binding.layoutParent.addView(mCustomView)
        mCustomViewCallback = callback
        // The WebView is hidden rather than removed, so hideCustomView only needs to restore
        // visibility.
        webView.visibility = View.GONE
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        isCustomViewShow = true
    }

    private fun setWebViewClient() {
        // Decides which navigations stay in the WebView, and tracks load errors, header style per
        // page and one-shot history clearing.
        webView.webViewClient = object : WebViewClient() {

            // Checks run in order: a pending payment swallows everything; weixin pay and alipay
            // schemes open their apps; any other non-http scheme opens a matching app if one
            // exists; only http and https addresses reach the bridge update and load in place.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                LogUtils.e("shouldOverrideUrlLoading--->：$url")
                // While the payment app is open, the page's redirect is recorded instead of
                // loaded, so onActivityResult can load it once the user is back.
                if (isOpenWeChat) {
                    urlPayResult = url ?: ""
                    LogUtils.e("urlPayResult--->$urlPayResult")
                    return true
                }
                if (url?.startsWith("weixin://wap/pay?") == true) {
                    try {
                        val intent = Intent()
                        intent.action = Intent.ACTION_VIEW
                        intent.data = Uri.parse(url)
                        // Request code 111 is what onActivityResult matches to reload the pay
                        // result page.
                        startActivityForResult(intent, 111)
                        isOpenWeChat = true
                    } catch (e: Exception) {
                        ToastUtils.showMessage(mContext, "调起微信支付失败")
                    }
                    return true
                } else if (url?.startsWith("alipays:") == true || url?.startsWith("alipay") == true) {
                    try {
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                        startActivity(intent)
                        // Global flag, set once the app is launched, telling other code a signing
                        // request is out.
                        AppConstant.openAlipaySigningRequest = true
                    } catch (e: Exception) {
                        ToastUtils.showMessage(mContext, "未检测到支付宝客户端，请安装后重试")
                    }
                    return true
                } else if (url?.startsWith("http") == false) {
                    try {
                        Log.e("test", "非http开头..url:$url")
                        val intent = Intent("android.intent.action.VIEW", Uri.parse(url))
                        val resolveInfo =
                            packageManager.queryIntentActivities(
                                intent,
                                PackageManager.MATCH_DEFAULT_ONLY
                            )
                        // Only launches when some installed app handles the scheme, e.g. tel:123
                        // with a dialer present; otherwise nothing happens, and returning true
                        // still keeps the WebView from loading the unknown scheme itself.
                        val installAvailable = resolveInfo.size > 0
                        Log.e("test", "是否安装要跳转的app:$installAvailable")
                        if (installAvailable) {
                            startActivity(intent)
                        }
                    } catch (e: Exception) {

                    }
                    return true
                }

                // Reached only by http(s) addresses, which then load in the WebView because false
                // is returned.
                setJsInterface(url)
                return false
            }

            override fun onReceivedSslError(
                webView: WebView?,
                sslErrorHandler: SslErrorHandler?,
                sslError: SslError?
            ) {
                // Every certificate error cancels the request, so pages with a bad certificate
                // never load.
                sslErrorHandler?.cancel()
            }

            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
                super.onReceivedError(view, request, error)
                // Subresource failures such as images are ignored; only a failed main page sets
                // the sticky flag.
                if (request?.isForMainFrame == true) isLoadError = true
            }

            override fun onPageFinished(webView: WebView?, url: String?) {
                super.onPageFinished(webView, url)
                // Calls arriving before progress reaches 100 are skipped, so header and back
                // button are set once per full load.
                if (webView?.progress == 100) {
                    LogUtils.e("onPageFinished---->$url")
                    setHeaderStyle(url)
                    // Addresses the page never configured through backBtnShow show the back
                    // button.
                    showBackBtn(backShownByUrl[url] ?: true)
                }
            }

            override fun doUpdateVisitedHistory(view: WebView?, url: String?, isReload: Boolean) {
                super.doUpdateVisitedHistory(view, url, isReload)
                // Clearing here, after the new entry is recorded, leaves only the freshly loaded
                // page; clearing before the load would keep the page being left in the history.
                if (isNeedClear) {
                    view?.clearHistory()
                    isNeedClear = false
                }
            }
        }
    }

    private fun setHeaderStyle(url: String?) {
        try {
            // Markers are tested in order, so an address containing both "noAppHead" and
            // "/fullscreen/" gets no header at all; "fullscreenLottery" is a separate marker,
            // since it never contains "/fullscreen/".
            if (url?.contains("noAppHead") == true) {
                //不需要头部
                binding.includeWeb.titleLayout.visibility = View.GONE
                binding.layoutWebTitle.visibility = View.GONE
            } else if (url?.contains("/fullscreen/") == true) {
                //全屏模式
                setHeaderColor(0f)
                // Overlay header mode: the normal title is hidden and the overlay recolors with
                // scroll, starting transparent.
                binding.includeWeb.titleLayout.visibility = View.GONE
                binding.layoutWebTitle.visibility = View.VISIBLE
                setScrollChangeListener()
                binding.includeWeb.ivQuestion.visibility = View.GONE
                binding.ivQuestion1.visibility = View.GONE
                showSubTitle = false
            } else if (url?.contains("fullscreenLottery") == true) {
                //全屏模式，显示问题按钮
                setHeaderColor(0f)
                // Same overlay as above, plus both question icons and a title that starts white.
                binding.includeWeb.titleLayout.visibility = View.GONE
                binding.layoutWebTitle.visibility = View.VISIBLE
                setScrollChangeListener()
                binding.includeWeb.ivQuestion.visibility = View.VISIBLE
                binding.ivQuestion1.visibility = View.VISIBLE
                showSubTitle = true
                binding.tvTitle1.setTextColor(resources.getColor(R.color.white))
            } else {
                binding.includeWeb.titleLayout.visibility = View.VISIBLE
                // The inner title bar is hidden for a null address and for addresses starting with
                // the payment host tested here.
                binding.includeWeb.titleBarLayout.visibility = if (url != null && !url.startsWith("https://mclient.alipay.com")) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
                binding.layoutWebTitle.visibility = View.GONE
                binding.includeWeb.ivQuestion.visibility = View.GONE
                binding.ivQuestion1.visibility = View.GONE
                showSubTitle = false
                // Without the overlay, scroll must no longer recolor it, so the listener is
                // removed.
                webView.setOnScrollChangedColorListener(null)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_web_content
    }

    /**
     * All three back buttons share close(); the close button finishes at once, skipping page-level
     * back handling and history.
     */
    override fun initListener() {
        binding.includeWeb.btnBack.setOnClickListener {
            close()
        }
        binding.btnBack1.setOnClickListener {
            close()
        }
        binding.btnBackWhite.setOnClickListener {
            close()
        }
        binding.includeWeb.btnClose.setOnClickListener {
            finish()
        }
    }

    /**
     * One-shot flag read in onProgressChanged, so the visit task starts at most once per activity.
     */
    private var needStartTask = true

    /**
     * Order of choice: close the banner ad; leave fullscreen video if shown; let listed pages
     * handle back themselves; otherwise step back in history; finish only when no step back is
     * possible.
     */
    private fun back() {
        binding.frameAdvert.close()
        val url = webView.url ?: ""
        if (isCustomViewShow) {
            hideCustomView()
        } else {
            // Pages whose address contains any listed marker, and is not on the tenpay host, get
            // webViewBack() and decide for themselves; the activity stays open.
            if ((!StringUtils.isEmpty(url)) && (url.contains(URL_FREE_GOODS) || url.contains(
                    URL_FIRST_ACTIVE
                ) || url.contains("/fullscreen/activitydailyVideoTask") || url.contains("/fullscreen/firstActiveMore") || url.contains(
                    "/payOrderResult"
                ) || url.contains("/payAffirm") || url.contains("/paySuccess") || url.contains("/spike") || url.contains(
                    "/phoneCharge/payOrderTele"
                ) || url.contains("/phoneCharge/rechargeTele") || url.contains("/phoneCharge/mainTelephone") || url.contains(
                    "/operation/doubleElevenMain"
                ) || url.contains("customBack")) && !url.contains("wx.tenpay.com")
            ) {
                LogUtils.e("backPressed")
                webView.loadUrl("javascript:webViewBack()")
            } else {
                // The member center page never steps back in history and always leaves the
                // activity.
                if (webView.canGoBack() && !url.contains(
                        URL_MEMBER_CENTER
                    )
                ) {
                    // canGoBack guarantees currentIndex is at least 1, so the entry before it is
                    // the page goBack will show, and the bridge is set for it before navigating.
                    webView.copyBackForwardList().let { setJsInterface(it.getItemAtIndex(it.currentIndex - 1)?.url) }
                    webView.goBack()
                } else {
                    // Leaving a first-order-bag page records the back click before finishing.
                    if (!StringUtils.isEmpty(url) && url.contains(URL_FIRST_ORDER_BAG)) {
                        ClickRecordUtil.firstOrderBackRecord()
                    }
                    finish()
                }
            }
        }
    }

    override fun onBackPressed() {
        close()
    }

    /**
     * After a main-frame load error the page may never have loaded, so back goes straight to
     * finish instead of through webViewBack or history.
     */
    private fun close() {
        if (isLoadError) {
            finish()
        } else {
            back()
        }
    }

    override fun onStop() {
        // Disposing stops the visit countdown before it completes, so task 104 is not reported;
        // needStartTask is already false, so returning does not restart it.
        disposable?.dispose()
        binding.tvTimeDown.visibility = View.GONE
        super.onStop()
    }

    /**
     * EventBus is unregistered first so no event loads scripts into a WebView being torn down; the
     * WebView is stopped, stripped and blanked before destroy, and the two WebView database files
     * are deleted from app storage.
     */
    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        webView.stopLoading()
        webView.settings.javaScriptEnabled = false
        webView.removeAllViews()
        webView.clearDisappearingChildren()
        webView.clearFormData()
        webView.clearHistory()
        webView.loadUrl("about:blank")
        webView.destroy()
        applicationContext.deleteDatabase("webview.db")
        applicationContext.deleteDatabase("webviewCache.db")
        loadingWindow?.cancel()
        locationClient?.stopAssistantLocation()
        binding.frameAdvert.destroy()
        super.onDestroy()
    }

    /**
     * Each hook sends its behavior name through callWeb; the lambdas read callBackId when they
     * fire, so they answer whichever id was stored last.
     */
    private fun bury(loginBury: LoginBury) {
        //登录弹窗埋点
        loginBury.oneKeyClick = {
            callWeb(callBackId, "oneKeyClick")
        }
        loginBury.phoneInput = {
            callWeb(callBackId, "phoneInput")
        }
        loginBury.getCode = {
            callWeb(callBackId, "getCode")
        }
        loginBury.codeLogin = {
            callWeb(callBackId, "codeLogin")
        }
    }

    private fun showBackBtn(isShow: Boolean) {
        binding.btnBackWhite.visibility = if (isShow) View.VISIBLE else View.GONE
        binding.btnBack1.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    /**
     * Payment results from other pages are ignored unless their trade number matches the one
     * evokeAlipay stored; the result is spliced into the script as-is.
     */
    @Subscribe
    fun onPayEvent(event: WxPayEvent) {
        if (event.outTradeNo == outTradeNo) {
            webView.loadUrl("javascript:callWeb($callBackId,${event.result})")
        }
    }

    /**
     * Request code 115 brings the picked contact back to onActivityResult, which reads its number
     * and sends it to the page.
     */
    private fun openContacts() {
        startActivityForResult(Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), 115)
    }

    /**
     * Request code 114 makes onActivityResult report isLocServiceEnable back through
     * setLocServiceBack.
     */
    private fun openLocServiceSettings() {
        runOnUiThread {
            val intent = Intent()
            intent.action = Settings.ACTION_LOCATION_SOURCE_SETTINGS
            // From API 26 the package goes in the standard extra; older releases get the
            // "app_package" and "app_uid" extras instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
            } else {
                intent.putExtra("app_package", packageName)
                intent.putExtra("app_uid", applicationInfo.uid)
            }
            startActivityForResult(intent, 114)
        }
    }

    /**
     * Request code 113 makes onActivityResult report checkLocation back through
     * getLocationPermission.
     */
    private fun openDetailsSettings() {
        runOnUiThread {
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            intent.data = Uri.parse("package:$packageName")
            startActivityForResult(intent, 113)
        }
    }

    /**
     * Object exposed to page scripts as "android", but only on addresses isOwnUrl accepts. WebView
     * calls these methods on its own background thread, so any work on views or the WebView is
     * posted with runOnUiThread.
     */
    inner class JsIntegration {

        @JavascriptInterface
        fun jumpUrl(url: String) {//跳转第三方url
            LogUtils.e("跳转url:$url")
            // Empty addresses are ignored; others open a new web screen with an empty title.
            if (!StringUtils.isEmpty(url)) {
                jumpToWebContentActivity("", url)
            }

        }

        @JavascriptInterface
        fun logOut() {//退出登录
            // Order: clear login state, close every activity, post the login screen, then finish
            // this one.
            ConfigUtils.logout(mContext)
            ActivityUtils.finishAllActivities()
            runOnUiThread {
                showLoginActivity()
            }
            finish()
        }

        @JavascriptInterface
        fun backToHome() {//返回首页
            LogUtils.e("backToHome")
            ActivityUtils.startActivity(MainActivity::class.java)
            finish()
        }

        /**
         * The address goes unchanged to KeplerUtils, which opens it from this activity.
         */
        @JavascriptInterface
        fun jumpJingdong(url: String) {//跳转京东
            LogUtils.e("jumpJingdong", "url>>>>>$url")
            KeplerUtils.getInstance().openAppByUrl(this@BaseWebActivity, url)
        }

        /**
         * The address goes unchanged to AlibcFlagshipUtils, which opens it from this activity.
         */
        @JavascriptInterface
        fun jumpTaobao(url: String) {//跳转淘宝
            LogUtils.e("jumpTaobao", "url>>>>>$url")
            AlibcFlagshipUtils.getInstance().openAlibcByUrl(this@BaseWebActivity, url)
        }

        @JavascriptInterface
        fun taobaoAuth() {//淘宝授权
            AlibcFlagshipUtils.getInstance().memberAuth(this@BaseWebActivity, "goodsDetail")
        }

        /**
         * Opens the free-goods page in a new web screen with a fixed title.
         */
        @JavascriptInterface
        fun showFreeGoods() {//跳转新人0元购界面
            LogUtils.e("showFreeGoods")
            jumpToWebContentActivity("新人0元购", URL_FREE_GOODS)
        }

        @JavascriptInterface
        fun showVipEquity() {//查看会员权益
            showVipEquityPage()
        }

        /**
         * upgradeSucceed requests task 106, stores vip level 2 and sends code 10018.
         */
        @JavascriptInterface
        fun upgradeSuccess() {//升级成功
            upgradeSucceed()
        }

        @JavascriptInterface
        fun checkTask(ruleId: Int) {//任务ruleId
            LogUtils.e("权益任务完成$ruleId")
            DoTaskUtils.requestCheckTask(this@BaseWebActivity, ruleId, null, 0)
        }

        @JavascriptInterface
        fun showUpgradeDialog() {//弹出升级弹框
            showUpgradeVipLevelDialog(false)
        }

        /**
         * Only the free-goods page reports RESULT_OK to its caller before closing; others finish
         * with the default result.
         */
        @JavascriptInterface
        fun closeWeb() {//关闭界面
            LogUtils.e("closeWeb")
            if (mUrl?.contains(URL_FREE_GOODS) == true) {
                setResult(Activity.RESULT_OK)
            }
            finish()
        }

        /**
         * Builds a minimal goods bean from source, item id and activity id, then opens the detail
         * screen.
         */
        @JavascriptInterface
        fun showGoodsDetail(source: Int, goodsId: String, sgId: Int) {
            LogUtils.e("source--->$source--->sourceId-->$goodsId--->sgId--->$sgId")
            val goodsDataBean = GoodsDataBean()
            goodsDataBean.goodsSource = source
            goodsDataBean.itemId = goodsId
            val activity = GoodsDataBean.ActivityBean()
            activity.id = sgId
            goodsDataBean.activity = activity
            jumpToGoodsDetailActivity(goodsDataBean)
        }

        /**
         * Request code -1 is below 0, so, as with startActivity, no result returns to
         * onActivityResult.
         */
        @JavascriptInterface
        fun showRebateOrderList(tabType: Int) {
            val bundle = Bundle()
            bundle.putInt("earningType", tabType)
            startActivityForResult(
                Intent(this@BaseWebActivity, MyEarningsActivity::class.java).putExtras(bundle),
                -1
            )
        }

        /**
         * shareType 1 shares to the moments feed; any other value, 0 included, shares to a chat.
         */
        @JavascriptInterface
        fun share(
            shareTitle: String,
            shareDesc: String,
            sharePic: String,
            shareLinkUrl: String,
            shareType: Int
        ) {//分享
            LogUtils.e("share：$shareDesc")
            ShareUtils.getInstance().shareByPlatform(
                this@BaseWebActivity,
                if (1 == shareType) {
                    SHARE_MEDIA.WEIXIN_CIRCLE
                } else {
                    SHARE_MEDIA.WEIXIN
                },
                ShareBean(
                    shareTitle,
                    shareDesc,
                    sharePic,
                    shareLinkUrl
                )
            )
        }

        @JavascriptInterface
        fun shareOnlyImg(imageUrl: String) {//只分享图片
            LogUtils.e("imageUrl：$imageUrl")
            saveAndShareImg(imageUrl) {
                LogUtils.e("shareOnlyImg：$it")
            }
        }

        @JavascriptInterface
        fun shareCopyText(text: String?) {
            ShareUtils.getInstance().shareTextToWeChat(this@BaseWebActivity, text)
        }

        @JavascriptInterface
        fun openWechat(text: String?) {
            copyTextToWx(this@BaseWebActivity, text ?: "")
        }

        /**
         * JSON form: a null string is ignored; otherwise Gson builds the bean and the detail
         * screen opens with it.
         */
        @JavascriptInterface
        fun showGoodsDetail(goodsDataBean: String?) {
            LogUtils.e("source>>>>>$goodsDataBean")
            goodsDataBean?.let {
                jumpToGoodsDetailActivity(
                    GsonFactory.getSingletonGson().fromJson(it, GoodsDataBean::class.java)
                )
            }
        }

        /**
         * Opens NonVipWebActivity with the member center address plus "?scenes=3" as its linkUrl
         * extra.
         */
        @JavascriptInterface
        fun buyVipCard() {//购买会员
            startActivity(
                Intent(this@BaseWebActivity, NonVipWebActivity::class.java)
                    .putExtra(
                        "linkUrl", URL_MEMBER_CENTER + "?scenes=3"
                    )
            )
        }

        @JavascriptInterface
        fun setScheduleReminder(
            itemId: String,
            seckillId: Int,
            startTime: String,
            endTime: String
        ) {//添加秒杀预约提醒,设置日历提醒
            LogUtils.e("预约抢购：$seckillId")
            // Stored before the reminder so an ad of type 1000 watched afterward reports this
            // seckill.
            spikeId = seckillId
            // Both times are parsed inside the try on the UI thread; a non-numeric string is
            // caught and printed, and no reminder is added.
            runOnUiThread {
                try {
                    addScheduleReminder(
                        itemId, seckillId, startTime.toLong(), endTime.toLong(),
                        getString(R.string.calender_notice), 3, true
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        @JavascriptInterface
        fun setNewScheduleReminder(
            startTime: String,
            previousMinutes: Int,
            appointTitle: String,
            eventId: String
        ) {//添加活动预约提醒,设置日历提醒
            LogUtils.e("活动预约：$appointTitle")
            runOnUiThread {
                try {
                    // Same helper as the seckill reminder, with the event id as item id, 0 as
                    // seckill id and the start used as both start and end.
                    addScheduleReminder(
                        eventId, 0, startTime.toLong(), startTime.toLong(),
                        appointTitle, previousMinutes, true
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        /**
         * Returns synchronously to the calling script whether WRITE_CALENDAR is granted.
         */
        @JavascriptInterface
        fun hasCalenderPermission(): Boolean {//是否有日程权限
            return hasPermission(this@BaseWebActivity, Manifest.permission.WRITE_CALENDAR)
        }

        /**
         * Stores the reminder values in activity fields before launching the request, because the
         * permission callback reads them from there once the user answers.
         */
        @JavascriptInterface
        fun getCalenderPermission(startTime: String, appointTitle: String, content: String) {
            //申请日历权限
            LogUtils.e("整点提醒：$appointTitle")
            this@BaseWebActivity.startTime = startTime.toLong()
            this@BaseWebActivity.appointTitle = appointTitle
            this@BaseWebActivity.content = content
            runOnUiThread {
                requestPermissionLauncher.launch(
                    arrayOf(
                        Manifest.permission.WRITE_CALENDAR,
                        Manifest.permission.READ_CALENDAR
                    )
                )
            }
        }

        @JavascriptInterface
        fun showEquityPage() {//跳转权益页
            Log.e("webFragment", "跳转权益页")
            jumpToEquityFragment()
        }

        @JavascriptInterface
        fun contactUs() {//联系客服
            contactKefu()
        }

        /**
         * Clears needUpdateWeb so that a login this jump triggers ends in the saved redirect
         * rather than updateUser.
         */
        @JavascriptInterface
        fun internalLinkJump(linkType: Int, linkUrl: String, needLocation: Int) {//内链跳转
            LogUtils.e("内链跳转：$linkType>>>$linkUrl")
            needUpdateWeb = false
            this@BaseWebActivity.runOnUiThread {
                internalJump(linkType, linkUrl, needLocation)
            }
        }

        /**
         * Loads the ad without showing it; showRewardVideoAdvert later shows it.
         */
        @JavascriptInterface
        fun preloadAd(videoAdvertBean: String) {
            LogUtils.e("预加载激励视频广告:$videoAdvertBean")
            loadVideoAd(videoAdvertBean, true)
        }

        /**
         * Parses the ad JSON into the shared advertBean, adExtra and adType, then on the UI thread
         * fills a missing adId from advProvider, sets the preload flag and dialog-dismiss hooks,
         * and calls loadAd. Empty input returns early; a parse failure is printed.
         */
        private fun loadVideoAd(videoAdvertBean: String, isPreLoad: Boolean) {
            if (TextUtils.isEmpty(videoAdvertBean)) {
                return
            }
            try {
                advertBean =
                    GsonFactory.getSingletonGson().fromJson(videoAdvertBean, AdvertCodeBean::class.java)
                adExtra = advertBean?.extra
                adType = advertBean?.videoType
                runOnUiThread {
                    if (advertBean?.adId == null) {
                        advertBean?.adId = advertBean?.advProvider
                    }
                    advertBean?.isPreLoadAd = isPreLoad//设置为预加载广告
                    // Both hooks dismiss loadingDialog, which picks its dialog from adType at the
                    // time it is read.
                    advertBean?.adLoadState = {
                        loadingDialog.dismiss()
                    }
                    advertBean?.adShow = {
                        loadingDialog.dismiss()
                    }
                    loadAd(this@BaseWebActivity, advertBean, adType ?: 0, advertBean?.extra)
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * If no bean is waiting as a preload, loads and shows at once; otherwise shows the dialog,
         * copies scene and prize image from this request into the waiting bean, calls adPreShow
         * and clears the flag. Example: preloadAd then this call takes the second path; a repeat
         * call without a new preload takes the first.
         */
        @JavascriptInterface
        fun showRewardVideoAdvert(videoAdvertBean: String) {
            LogUtils.e("观看激励视频广告:$videoAdvertBean")
            val bean =
                GsonFactory.getSingletonGson().fromJson(videoAdvertBean, AdvertCodeBean::class.java)
            if (advertBean == null || advertBean?.isPreLoadAd == false) {
                loadVideoAd(videoAdvertBean, false)
            } else {
                runOnUiThread {
                    loadingDialog.show()
                }
                advertBean?.scene = bean.scene
                advertBean?.prizeImageUrl = bean.prizeImageUrl
                advertBean?.adPreShow?.invoke()
                advertBean?.isPreLoadAd = false
            }
        }

        /**
         * Types 1 and 2 load the banner; any other value closes it.
         */
        @JavascriptInterface
        fun showBannerAdvert(advertType: Int) {
            LogUtils.e("banner广告：$advertType")
            runOnUiThread {
                if (advertType == 1 || advertType == 2) {
                    binding.frameAdvert.load(this@BaseWebActivity)
                } else {
                    //隐藏banner广告
                    binding.frameAdvert.close()
                }
            }
        }

        /**
         * show 1 sizes the container to the scale times the screen width, e.g. 0.9 on a 1080 px
         * screen gives 972 px, before fetching; on success the container's children are replaced
         * by the ad view. Other values empty and hide it.
         */
        @JavascriptInterface
        fun showFlowAdvert(show: Int, adWidthScale: Float) {//加载信息流广告
            LogUtils.e("加载信息流广告：$show----->adWidth=$adWidthScale")
            runOnUiThread {
                if (show == 1) {
                    val adWidth = (adWidthScale * ScreenUtils.getScreenWidth()).toInt()
                    val flFlowAd = binding.flFlowAd
                    flFlowAd.visibility = View.VISIBLE
                    val layoutParams = flFlowAd.layoutParams
                    layoutParams.width = adWidth
                    flFlowAd.layoutParams = layoutParams
                    preLoadInfoAd(mContext, adWidth, success = {//预加载信息流广告
                        flFlowAd.removeAllViews()
                        flFlowAd.addView(it)
                    })
                } else {
                    binding.flFlowAd.removeAllViews()
                    binding.flFlowAd.visibility = View.GONE
                }
            }
        }

        @JavascriptInterface
        fun showTableAdvertNext(scene: Int) {
            LogUtils.e("加载插屏------>$scene")
            runOnUiThread {
                // Ignored unless this activity is on top, so a page running behind another screen
                // does not raise an interstitial.
                if (ActivityUtils.getTopActivity() == this@BaseWebActivity) {
                    getTableAd(this@BaseWebActivity, scene) {
                        loadingWindow?.cancel()
                    }
                }
            }
        }

        /**
         * Both location checks return their value synchronously to the calling script.
         */
        @JavascriptInterface
        fun haveLocationPermission() =
            PermissionHelper.checkLocation()

        @JavascriptInterface
        fun isLocServiceEnable() =
            PermissionHelper.isLocServiceEnable(this@BaseWebActivity)

        @JavascriptInterface
        fun setAppPermission() {//跳转应用权限页
            LogUtils.e("跳转应用权限页")
            openDetailsSettings()
        }

        @JavascriptInterface
        fun setAppLocService() {//跳转定位服务设置页
            openLocServiceSettings()
        }

        /**
         * Reuses showNavRightButton with a fixed label, which posts the change to the UI thread
         * itself.
         */
        @JavascriptInterface
        fun showQuestionButton(show: Boolean) {//常见问题按钮
            LogUtils.e("showQuestionButton:$show")
            showNavRightButton("常见问题", show)
        }

        /**
         * Sets the label and visibility of the text button whose click calls gotoProblemList.
         */
        @JavascriptInterface
        fun showNavRightButton(title: String, show: Boolean) {//标题栏右侧文字按钮
            LogUtils.e("showNavRightButton:$title" + "___show:$show")
            runOnUiThread {
                binding.includeWeb.btnQuestion.text = title
                binding.includeWeb.btnQuestion.visibility = if (show) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }
        }

        /**
         * Toggles the question icon in the normal title, whose click calls goLotteryRule.
         */
        @JavascriptInterface
        fun showTextRightButton(show: Boolean) {
            LogUtils.e("显示标题右侧按钮")
            runOnUiThread {
                binding.includeWeb.ivQuestion.visibility = if (show) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }
        }

        /**
         * Converts the overlay header's measured height with DeviceUtils.pxToDp so the page can
         * offset its content.
         */
        @JavascriptInterface
        fun getNavHeight(): Int {
            return DeviceUtils.pxToDp(baseContext, binding.layoutWebTitle.measuredHeight)
        }

        @JavascriptInterface
        fun getStatusBarHeight(): Int {
            return DeviceUtils.pxToDp(
                this@BaseWebActivity,
                StatusBarUtil.getStatusBarHeight(this@BaseWebActivity)
            )
        }

        /**
         * Marks history for clearing, so after this load back cannot return to the page that
         * called it; the bridge is set for the raw address while the checkUrl version is what
         * loads.
         */
        @JavascriptInterface
        fun loadNewUrl(url: String) {
            LogUtils.e("loadNewUrl:$url")
            runOnUiThread {
                isNeedClear = true
                setJsInterface(url)
                webView.loadUrl(ConfigUtils.checkUrl(mContext, url))
            }
        }

        /**
         * Returns whatever PermissionHelper.request returns; on grant the contacts picker opens,
         * and denial goes to ContactsPermissionDeniedListener.
         */
        @JavascriptInterface
        fun getContacts() =
            PermissionHelper.request({
                openContacts()
            }, ContactsPermissionDeniedListener(), "CONTACTS")

        @JavascriptInterface
        fun authWechat() {//authWechat
            ShareUtils.getInstance().sendSendAuth()
        }

        /**
         * Fetches a lottery result with "0" and sends its JSON to showVideoAdCallBack; failures
         * only show the server message.
         */
        @JavascriptInterface
        fun lottery() {
            RequestAgent.getRetrofit().create(EarnCash::class.java)
                .getLotteryOne("0")
                .enqueue(object : MyCallBack<LotteryOneBean>() {
                    override fun onSuccess(dataBean: LotteryOneBean) {
                        loadWebAdCallback(GsonFactory.getSingletonGson().toJson(dataBean))
                    }

                    override fun onFail(code: Int, msg: String, errorData: String) {
                        ToastUtils.shortToast(msg)
                    }
                })
        }

        @JavascriptInterface
        fun openWxApplets(userName: String, path: String) {
            openWxApp(userName, path)
        }

        /**
         * Failures while saving are dropped, so the page gets no sign that a value was not stored.
         */
        @JavascriptInterface
        fun saveAppCache(key: String, value: String) {
            try {
                key.saveCacheData(value)
            } catch (e: Exception) {
            }
        }

        /**
         * Any failure while reading is printed and returns null to the calling script.
         */
        @JavascriptInterface
        fun getAppCache(key: String): String? {
            return try {
                key.getCacheData(String::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }

        @JvmOverloads
        @JavascriptInterface
        fun goLogin(goBack: Boolean = false) {
            // Sets needUpdateWeb so the 10021 login event answers with updateUser and the new
            // token.
            isPoint = goBack
            needUpdateWeb = true
            runOnUiThread {
                showLoginActivity()
            }
        }

        //loginPage event start-----------------

        @JavascriptInterface
        fun evokeAlipay(id: String?, payParam: String?) {//调起支付
            // Stores the callback id and trade number before paying. tradeType 1 pays in-app, and
            // its result goes through callWeb as a LoginParam of type "bury" whose behavior is the
            // result text. tradeType 2 pays through WXPayUtil, with the result arriving in
            // onPayEvent. A null payParam makes Gson return null, which shows the empty-parameter
            // toast.
            val payModel =
                GsonFactory.getSingletonGson().fromJson(payParam, PayParamBean::class.java)
            if (payModel != null) {
                callBackId = id ?: ""
                outTradeNo = payModel.outTradeNo ?: ""
                when (payModel.tradeType) {
                    1 -> {
                        aliPayment(
                            this@BaseWebActivity,
                            payModel.orderInfo ?: "",
                            onSuccess = {
                                loadingWindow?.cancel()
                                callWeb(id ?: "", "$it")
                            },
                            onRetry = {
                                loadingWindow?.cancel()
                            },
                            onEnd = {
                                loadingWindow?.cancel()
                                callWeb(id ?: "", "$it")
                            }
                        )
                    }
                    // The result comes back as a WxPayEvent, matched on the outTradeNo stored
                    // above.
                    2 -> {
                        WXPayUtil.pay(payModel)
                    }
                    else -> {
                        "未知支付类型".showToast()
                    }
                }
            } else {
                "支付参数为空".showToast()
            }
        }


        /**
         * Only stores the id and opens the one-key dialog; the 10021 and 10020 branches of
         * onMessageEvent answer the page with it.
         */
        @JavascriptInterface
        fun handleOauth(id: String?) {//调起新版oneKeyLogin
            callBackId = id ?: ""
            this@BaseWebActivity.runOnUiThread {
                val dialog = WebOneKeyLoginDialog()
                dialog.oneKeyLogin(this@BaseWebActivity)
            }
        }

        @JavascriptInterface
        fun handleOauth2(id: String?, prizeData: String?) {
            // Each handleOauth variant after the first sets the shared isPoint flag before showing
            // its dialog.
            isPoint = true
            // The prize title and image fall back to empty strings when the JSON or its fields are
            // missing.
            val prizeBean = GsonFactory.getSingletonGson().fromJson(prizeData, PrizeBean::class.java)
            callBackId = id ?: ""
            runOnUiThread {
                val dialog = WebOneKeyLoginPrizeDialog()
                dialog.oneKeyLogin(
                    this@BaseWebActivity,
                    prizeBean?.goodsTitle ?: "",
                    prizeBean?.goodsUrl ?: ""
                )
            }
        }

        @JavascriptInterface
        fun handleOauth3(id: String?) {
            isPoint = true
            callBackId = id ?: ""
            runOnUiThread {
                val dialog = WebOneKeyLoginPhoneBillDialog()
                dialog.oneKeyLogin(
                    this@BaseWebActivity
                )
            }
        }

        /**
         * goodsType 0 opens the prize dialog with title and image; any other value opens the
         * phone-bill dialog with the price as text. Both get the bury hooks.
         */
        @JavascriptInterface
        fun handleOauth4(id: String?, phoneData: String?) {//一键登录弹窗
            val prizeBean = GsonFactory.getSingletonGson().fromJson(phoneData, PrizeBean::class.java)
            isPoint = true
            callBackId = id ?: ""
            runOnUiThread {
                if (prizeBean?.goodsType != 0) {
                    val dialog = WebOneKeyLoginPhoneBillDialog2()
                    bury(dialog)
                    dialog.oneKeyLogin(this@BaseWebActivity, prizeBean?.goodsPrice.toString())
                } else {
                    val dialog = WebOneKeyLoginPrizeDialog2()
                    bury(dialog)
                    dialog.oneKeyLogin(
                        this@BaseWebActivity,
                        prizeBean?.goodsTitle ?: "",
                        prizeBean?.goodsUrl ?: ""
                    )
                }
            }
        }

        @JavascriptInterface
        fun oneKeyLoginCustom(id: String?, data: String?) {
            val styleBean = GsonFactory.getSingletonGson().fromJson(data, OneKeyStyleBean::class.java)
            isPoint = true
            callBackId = id ?: ""
            runOnUiThread {
                val dialog = WebOneKeyLoginCustom()
                bury(dialog)
                // The trailing lambda answers the page with a "cancel" LoginParam under the stored
                // id.
                dialog.oneKeyLogin(this@BaseWebActivity, styleBean) {
                    callWeb(callBackId, GsonFactory.getSingletonGson().toJson(LoginParam("cancel")))
                }
            }
        }

        @JavascriptInterface
        fun oauthAlipay(id: String?, aliParams: String) {//支付宝快捷登录
            // Only the "authParam" string of the JSON object is passed on; both success and end
            // report their result through callWeb with the raw id.
            val aliParam =
                JsonParser.parseString(aliParams).asJsonObject.get("authParam").asString
            aliAuth(
                aliParam,
                onSuccess = {
                    loadingWindow?.cancel()
                    callWeb(id ?: "", "$it")
                },
                onEnd = {
                    loadingWindow?.cancel()
                    callWeb(id ?: "", "$it")
                }
            )
        }

        @JavascriptInterface
        fun backBtnShow(isShow: Boolean = true) {//返回按钮显示隐藏
            Log.e(this@BaseWebActivity.javaClass.simpleName, "backBtnShow: $isShow")
            runOnUiThread {
                // Remembered under the current address so onPageFinished shows the same choice
                // when that page finishes loading again.
                backShownByUrl[webView.url] = isShow
                showBackBtn(isShow)
            }
        }

        @JavascriptInterface
        fun getPageInTabbar(): Boolean {//是否为tab页
            // Compares the exact runtime class, so any subclass of MainActivity returns false.
            return this@BaseWebActivity.javaClass == MainActivity::class.java
        }

        /**
         * Parses the phone number and asks the view model for a code; a missing number is sent as
         * an empty string.
         */
        @JavascriptInterface
        fun sendCode(id: String?, data: String) {
            val codeData = GsonFactory.getSingletonGson().fromJson(data, PhoneLoginBean::class.java)
            viewModel.getCode(codeData.telphone ?: "")
        }

        /**
         * Stores the id for the login answer, then logs in with the parsed phone and code, using
         * empty strings for missing fields.
         */
        @JavascriptInterface
        fun verifyCodeLogin(id: String?, data: String) {//登录
            callBackId = id ?: ""
            val phoneData =
                GsonFactory.getSingletonGson().fromJson(data, PhoneLoginBean::class.java)
            viewModel.login(phoneData.telphone ?: "", phoneData.sms ?: "")
        }

        /**
         * Stores isPoint and the callback id; the posted UI block does nothing.
         */
        @JavascriptInterface
        fun codeLoginCustom(id: String?, data: String?) {
            val styleBean =
                GsonFactory.getSingletonGson().fromJson(data, OneKeyStyleBean::class.java)
            isPoint = true
            callBackId = id ?: ""
            runOnUiThread {
            }
        }

        @JavascriptInterface
        fun buryPoint(data: String?) {//埋点
            val bean = GsonFactory.getSingletonGson().fromJson(data, BuryPointBean::class.java)
            viewModel.buryPoint(bean)
        }

        /**
         * Saves the parsed user, then on the UI thread sends code 10021 with data 1, the value the
         * 10021 branch turns into the last LoginParam field.
         */
        @JavascriptInterface
        fun loginSuccess(data: String?) {//登录
            val userInfo =
                GsonFactory.getSingletonGson().fromJson(data, LoginDataBean.DataBean::class.java)
            userInfo.saveUserInfo()
            runOnUiThread {
                sendMessageWithData(10021, 1)
            }
        }

        //loginPage event end-----------------

        @JavascriptInterface
        fun callPhone(phone: String?) {
            // A null number is ignored; otherwise the dialer opens with it.
            this@BaseWebActivity.runOnUiThread {
                phone?.let { PhoneUtils.dial(it) }
            }
        }
    }

    /**
     * Reminder is added only if the result map is non-empty and every permission is granted:
     * {WRITE: true, READ: false} fails, and so does an empty map from a dismissed request.
     */
    private val requestPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { grantResults ->
        var isReadAndWriteGranted = grantResults.isNotEmpty()
        grantResults.values.forEach {
            isReadAndWriteGranted = isReadAndWriteGranted && it
        }
        if (isReadAndWriteGranted) {
            CalendarReminderUtils.addCalendarEvent(mContext, appointTitle, content, startTime, 3, 0, "", true)
        } else {
            "日历权限拒绝，无法开启提醒".showToast()
        }

    }

    /**
     * Title and content stored by getCalenderPermission for the launcher callback above.
     */
    var appointTitle = ""
    var content = ""

    /**
     * Requests task 106, stores vip level 2 and sends code 10018, the code onMessageEvent routes
     * to eventCodeUpgradeSucceed.
     */
    private fun upgradeSucceed() {
        LogUtils.e("升级会员成功")
        runOnUiThread {
            DoTaskUtils.requestCheckTask(this@BaseWebActivity, 106, null, 0)
            ConfigUtils.setVipLevel(mContext, 2)
            sendMessage(10018)
        }
    }

    /**
     * Default treats returning to the equity page as a completed upgrade; subclasses can override.
     */
    protected open fun showVipEquityPage() {
        LogUtils.e("购卡成功返回会员中心")
        upgradeSucceed()
    }

    /**
     * Empty hook run for event 10018.
     */
    protected open fun eventCodeUpgradeSucceed() {}
    /**
     * Saves the jump before the login check, so when shouldLoginFirst returns true the 10021
     * branch can replay it after login.
     */
    private fun internalJump(linkType: Int, linkUrl: String, needLocation: Int) {
        this.linkType = linkType
        this.linkUrl = linkUrl
        this.needLocation = needLocation
        if (shouldLoginFirst()) return
        // Type 1 with "privatePower" opens the equity screen; every other pair goes to
        // redirectJump.
        if (linkType == 1 && "privatePower" == linkUrl) {
            startActivityForResult(Intent(this@BaseWebActivity, EquityActivity::class.java), -1)
        } else {
            redirectJump(linkType, "", linkUrl, needLocation, 0)
        }
    }

    private fun jumpToEquityFragment() {
        runOnUiThread {
            // Vip level 2 opens MainActivity with JumpPage 4; any other level opens the equity
            // screen.
            if (2 == ConfigUtils.getVipLevel(application)) {
                val bundle = Bundle()
                bundle.putInt("JumpPage", 4)
                startActivityForResult(
                    Intent(this@BaseWebActivity, MainActivity::class.java).putExtras(bundle),
                    -1
                )
            } else {
                startActivityForResult(
                    Intent(this@BaseWebActivity, EquityActivity::class.java),
                    -1
                )
            }

        }
    }

    fun jumpToGoodsDetailActivity(goodsBean: GoodsDataBean?) {
        // Re-reads shopType from the launching intent on every call, defaulting to 0, and tags the
        // bean with goodsFrom 1000 before starting the detail screen.
        shopType = intent.getIntExtra("shopType", 0)
        goodsBean?.goodsFrom = 1000
        JumpUtils.start(this, goodsBean, shopType)
    }

    private var shopType = 0

    /**
     * Share results go to UMShareAPI first, then one branch per request code, and the upload
     * helper gets every result last regardless of code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        LogUtils.e("onActivityResult$data")
        UMShareAPI.get(this@BaseWebActivity).onActivityResult(requestCode, resultCode, data)
        // Returning from the payment app: if the page never redirected and this is a one-yuan pay
        // page, URL_PAY_RESULT loads instead; if neither case holds, nothing loads. The pending
        // flag is always cleared.
        if (requestCode == 111 && isOpenWeChat) {
            if (urlPayResult.isEmpty() && mUrl?.startsWith(ONE_PAY_URL) == true) {
                urlPayResult = URL_PAY_RESULT
                setJsInterface(urlPayResult)
                webView.loadUrl(urlPayResult)
            } else if (urlPayResult.isNotEmpty()) {
                setJsInterface(urlPayResult)
                webView.loadUrl(urlPayResult)
            }
            isOpenWeChat = false
        } else if (requestCode == 113) {
            // The check result is formatted with %s, so a Boolean becomes the bare literal true or
            // false in the script.
            val js = String.format(
                "javascript:getLocationPermission(%s)",
                PermissionHelper.checkLocation()
            )
            webView.loadUrl(js)
        } else if (requestCode == 114) {
            LogUtils.e("定位服务设置回调：${PermissionHelper.isLocServiceEnable(this)}")
            val js = String.format(
                "javascript:setLocServiceBack(%s)",
                PermissionHelper.isLocServiceEnable(this)
            )
            webView.loadUrl(js)
        } else if (requestCode == 999) {
            // Re-checks READ_CONTACTS and opens the picker when granted; otherwise shows the
            // explanation toast.
            if (hasPermission(mContext, Manifest.permission.READ_CONTACTS)) {
                openContacts()
            } else {
                "庚好买需要访问您的通讯录，以便您正常通过通讯录拨打电话".showToast()
            }
        } else if (requestCode == 115 && data != null) {
            try {
                val uri = data.data
                val phoneNumber = getPhoneContacts(uri)
                if (!TextUtils.isEmpty(phoneNumber)) {
                    // Dashes become spaces, then all spaces go, e.g. "12-34 56" becomes "123456";
                    // Gson then quotes it so the page receives a string.
                    val handledPhoneNumber =
                        phoneNumber?.replace("-".toRegex(), " ")?.replace(" ".toRegex(), "")
                            ?.trim { it <= ' ' }
                    LogUtils.e("phoneNumber:$handledPhoneNumber")
                    val js = String.format("javascript:getPhoneNumber(%s)", GsonFactory.getSingletonGson().toJson(handledPhoneNumber))
                    webView.loadUrl(js)
                } else {
                    "庚好买需要访问您的通讯录，以便您正常通过通讯录拨打电话".showToast()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // Converts each picked file path to a Uri and answers the pending file input once.
        UploadHelper.onActivityResult(requestCode, data){
            val results = ArrayList<Uri>()
            it.forEach {
                val uri:Uri
                if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.N){
                    uri = FileProvider.getUriForFile(mContext, packageName + ".luckProvider", File(it))
                }else{
                    uri = Uri.fromFile(File(it))
                }
                results.add(uri)
            }
            if (mUploadCallbackAbove != null) {
                mUploadCallbackAbove?.onReceiveValue(results.toTypedArray())
                mUploadCallbackAbove = null
            }
        }

    }



    /**
     * Two queries: the picked contact row gives its _ID, then the phone table filtered by that
     * CONTACT_ID gives the first number. Returns null for a null uri or a contact with no number.
     */
    private fun getPhoneContacts(uri: Uri?): String? {
        // 得到ContentResolver对象
        val contentResolver = contentResolver
        var contactPhone: String? = null
        // 取得电话本中开始一项的光标
        val cursor = uri?.let {
            contentResolver.query(it, null, null, null, null)
        }
        if (cursor != null) {
            // 这里其实可以取得name，但是为了和后面的联系方式取得关联，所以取得此联系人的id，以便使用
            cursor.moveToFirst()
            val contactId = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID))
            // 取得联系人的电话
            val phoneCursor = contentResolver.query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + contactId, null, null
            )
            if (phoneCursor != null && phoneCursor.moveToFirst()) {
                // 取得电话号码(可能存在多组电话号码)
                contactPhone = phoneCursor.getString(phoneCursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.NUMBER))
            }
            phoneCursor?.close()
            // 关闭cursor
            cursor.close()
        }
        return contactPhone
    }

    /**
     * Maps app-wide event codes to scripts in this page; most branches load a javascript: URL and
     * put mData into it as-is.
     */
    @Subscribe
    fun onMessageEvent(messageEvent: MessageEvent) {
        when (messageEvent.mCode) {
            100010 -> {
                LogUtils.e("分享成功")
                webView.loadUrl("javascript:shareCallBack()")
            }
            10018 -> {
                eventCodeUpgradeSucceed()
            }
            10032 -> {
                LogUtils.e("H5看视频任务完成--->" + messageEvent.mData + "H5 adType--->" + adType)
                // The completion only counts when its Int data equals the current adType; e.g.
                // adType 1001 with data 1005 returns at once. Once handled, adType resets to 0, so
                // a repeated event is ignored.
                if (adType == null || adType != messageEvent.mData as Int) {
                    return
                }
                handleAdCallback()
            }
            10034 -> {
                // The word failed is quoted inside the script, so the page receives a string.
                val js = String.format("javascript:showVideoAdCallBack(%s)", "'failed'")
                webView.loadUrl(js)
            }
            10024 -> {
                LogUtils.e("复制淘宝商品成功")
                webView.loadUrl("javascript:refreshPage()")
            }
            // Reloads the starting page through the same path as the retry button.
            10011 -> switchNetWork()
            10036 -> {
                LogUtils.e("updateWechatUserInfo")
                val js = String.format("javascript:updateWechatUserInfo(%s)", messageEvent.mData)
                webView.loadUrl(js)
            }
            10050-> {
                webView.loadUrl("javascript:miniprogramBack(${messageEvent.mData})")
            }
            // After login: a goLogin flow sends updateUser with the token; otherwise a saved link
            // jump is replayed. If a callback id is stored, the page also gets a success
            // LoginParam whose last field is mData as an Int, 1 when sent by loginSuccess.
            10021 -> {
                if (needUpdateWeb) {
                    val js = "javascript:updateUser(\"${ConfigUtils.getUserToken(this)}\")"
                    webView.loadUrl(js)
                    LogUtils.e("执行方法--->javascript:updateUser")
                } else if (linkType != 0 && !TextUtils.isEmpty(linkUrl)) {
                    redirectJump(linkType, "", linkUrl, needLocation, 0)
                }
                val loginParam = LoginParam(
                    "success",
                    ConfigUtils.getUserToken(this@BaseWebActivity), ConfigUtils.getMobileNo(this@BaseWebActivity),
                    ConfigUtils.getVipLevel(this@BaseWebActivity),
                    messageEvent.mData.toString().toInt()
                )
                //登录成功后调用js method with loginParam
                if (callBackId.isNotEmpty()) {
                    val js = "javascript:callWeb($callBackId," +
                            GsonFactory.getSingletonGson().toJson(loginParam) + ")"
                    Log.e("web", "dispatch: callWeb($callBackId)")
                    webView.loadUrl(js)
                }
            }
            // Login cancelled: the stored id gets a "cancel" LoginParam.
            10020 -> {
                val js = "javascript:callWeb($callBackId," +
                        GsonFactory.getSingletonGson().toJson(LoginParam("cancel")) + ")"
                Log.e("web", "dispatch: $js")
                webView.loadUrl(js)
            }
            10030 -> {
                LogUtils.e("秒杀预约成功")
                // Posted to the WebView's queue, so the script runs on the UI thread after the
                // current work.
                webView.post {
                    webView.loadUrl("javascript:appointmentSuccess(" + messageEvent.mData + ")")
                }
            }
            10031 ->  {
                LogUtils.e("活动预约成功")
                webView.loadUrl("javascript:scheduleCallBack(${messageEvent.mData})")
            }
            10039 -> {
                // Only a page whose address contains "codeLotteryHome" closes on this event.
                if (mUrl?.contains("codeLotteryHome") == true) {
                    finish()
                }
            }
            else -> {
            }
        }
    }

    /**
     * Runs the reward step for the current adType and sends the result to showVideoAdCallBack;
     * adType is reset to 0 at the end, before any request below finishes.
     */
    private fun handleAdCallback() {
        when (adType) {
            1000 -> {
                RequestAgent.getRetrofit().create(Spike::class.java).spikeUpRate(spikeId)
                    .enqueue(object : MyCallBack<SeckillBean>() {
                        override fun onSuccess(dataBean: SeckillBean) {
                            LogUtils.e("秒杀预约看视频完成")
                            loadWebAdCallback(GsonFactory.getSingletonGson().toJson(dataBean))
                        }

                        override fun onFail(code: Int, msg: String?, errorData: String?) {
                            ToastUtils.shortToast(msg)
                        }
                    })
            }
            1001 -> {
                // adExtra "0": checkVideo runs first, and only a "0" reply goes on to
                // getLotteryOne; any other reply goes to the page unchanged. "100" goes straight
                // to getLotteryOne, and any other value uses getLotteryAgain.
                if (adExtra == "0") {
                    RequestAgent.getRetrofit().create(EarnCash::class.java)
                        .checkVideo()
                        .enqueue(object : MyCallBack<String>() {
                            override fun onSuccess(dataBean: String) {
                                LogUtils.e("特权看视频完成")
                                if (dataBean == "0") {
                                    RequestAgent.getRetrofit().create(EarnCash::class.java)
                                        .getLotteryOne(adExtra)
                                        .enqueue(object : MyCallBack<LotteryOneBean>() {
                                            override fun onSuccess(dataBean: LotteryOneBean) {
                                                loadWebAdCallback(
                                                    GsonFactory.getSingletonGson()
                                                        .toJson(dataBean)
                                                )
                                            }

                                            override fun onFail(
                                                code: Int,
                                                msg: String?,
                                                errorData: String?
                                            ) {
                                                ToastUtils.shortToast(msg)
                                            }
                                        })
                                } else {
                                    loadWebAdCallback(dataBean)
                                }
                            }

                            override fun onFail(code: Int, msg: String?, errorData: String?) {
                                LogUtils.e("转盘看视频完成  $msg")
                            }
                        })
                } else if (adExtra == "100") {
                    RequestAgent.getRetrofit().create(EarnCash::class.java).getLotteryOne(adExtra)
                        .enqueue(object : MyCallBack<LotteryOneBean>() {
                            override fun onSuccess(dataBean: LotteryOneBean) {
                                LogUtils.e("转盘看视频完成")
                                loadWebAdCallback(
                                    GsonFactory.getSingletonGson()
                                        .toJson(dataBean)
                                )
                            }

                            override fun onFail(code: Int, msg: String?, errorData: String?) {
                                LogUtils.e("转盘看视频完成  $msg")
                            }
                        })
                } else {
                    RequestAgent.getRetrofit().create(EarnCash::class.java).getLotteryAgain(adExtra)
                        .enqueue(object : MyCallBack<LotteryOneBean>() {
                            override fun onSuccess(dataBean: LotteryOneBean) {
                                LogUtils.e("转盘弹窗看视频完成")
                                loadWebAdCallback(
                                    GsonFactory.getSingletonGson()
                                        .toJson(dataBean)
                                )
                            }

                            override fun onFail(code: Int, msg: String?, errorData: String?) {
                            }
                        })
                }
            }
            // The reward request's raw text goes to the page as the callback argument.
            1002 -> {
                RequestAgent.getRetrofit().create(EarnCash::class.java)
                    .getVideoReward()
                    .enqueue(object : MyCallBack<String>() {
                        override fun onSuccess(dataBean: String) {
                            LogUtils.e("打电话看视频完成")
                            loadWebAdCallback(dataBean)
                        }

                        override fun onFail(code: Int, msg: String?, errorData: String?) {
                            ToastUtils.shortToast(msg)
                        }
                    })
            }
            // Types 1003 and 1004 need no request; adExtra goes to the page as-is.
            1003, 1004 -> {
                LogUtils.e("整点看视频完成")
                loadWebAdCallback(adExtra)
            }
            // Copies five fields of the ad bean into the request map; when advertBean is null the
            // map stays empty.
            1005 -> {
                val params = HashMap<String, Any?>()
                advertBean?.let {
                    params["goodsId"] = it.goodsId
                    params["issueNumber"] = it.issueNumber
                    params["deviceId"] = it.deviceId
                    params["channelCode"] = it.channelCode
                    params["codeSeatNum"] = it.codeSeatNum
                }
                LogUtils.e("抽奖看视频完成--->$advertBean")
                // Logged-in users first post the lottery request; either way the page receives the
                // ad bean's JSON, not the server reply.
                if (isLogged()) {
                    val requestBody = getRequestBody(params)
                    RequestAgent.getRetrofit().create(EarnCash::class.java).lottery(requestBody)
                        .enqueue(object : MyCallBack<String>() {
                            override fun onSuccess(dataBean: String) {
                                loadWebAdCallback(
                                    GsonFactory.getSingletonGson().toJson(advertBean)
                                )
                            }

                            override fun onFail(code: Int, msg: String?, errorData: String?) {
                                ToastUtils.shortToast(msg)
                            }
                        })
                } else {
                    loadWebAdCallback(GsonFactory.getSingletonGson().toJson(advertBean))
                }

            }
            else -> {
                // Unlisted types, 0 included, pass adExtra straight to the page.
                loadWebAdCallback(adExtra)
            }
        }
        adType = 0
    }

    private fun loadWebAdCallback(convertResult: String?) {
        // The argument goes in unquoted: JSON text such as {"a":1} becomes an object literal, and
        // null becomes null.
        val js = String.format("javascript:showVideoAdCallBack(%s)", convertResult)
        webView.loadUrl(js)
    }

    /**
     * Registers a fresh download receiver, sends displayFindOrder once after a return from the
     * shopping apps, and calls pageOnShow unless the resume comes right after an ad, in which case
     * only that ad flag is cleared.
     */
    override fun onResume() {
        super.onResume()
        LogUtils.e("onResume")
        receiver = DownloadCompleteReceiver()
        val intentFilter = IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
        registerReceiver(receiver, intentFilter)
        if (BaseApplication.getInstance().isOpenAliOrKepler) {
            LogUtils.e("跳转淘宝回来")
            webView.loadUrl("javascript:displayFindOrder()")
            BaseApplication.getInstance().isOpenAliOrKepler = false
        }
        if (AdConstant.hasShow) {
            AdConstant.hasShow = false
        } else {
            webView.loadUrl("javascript:pageOnShow()")
        }
    }

    override fun onPause() {
        super.onPause()
        // Unregisters the receiver onResume registered, pairing each resume with its pause.
        if (receiver != null) {
            unregisterReceiver(receiver)
        }
    }

    /**
     * 使用系统的下载器下载文件, 并且指定了下载的文件名和文件保存的位置
     *
     * @param url 下载链接
     */
    private fun downloadBySystem(url: String, contentDisposition: String?, mimeType: String?) {
        // 指定下载地址
        val request = DownloadManager.Request(Uri.parse(url))
        // 允许媒体扫描，根据下载的文件类型被加入相册、音乐等媒体库
        request.allowScanningByMediaScanner()
        // 设置通知的显示类型，下载进行时和完成后显示通知
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
        // 设置通知栏的标题，如果不设置，默认使用文件名
        request.setTitle(mTitle)
        // 设置通知栏的描述
        request.setDescription("正在下载...")
        // 允许在计费流量下下载
        request.setAllowedOverMetered(true)
        // 允许该记录在下载管理界面可见
        request.setVisibleInDownloadsUi(true)
        // 允许漫游时下载
        request.setAllowedOverRoaming(true)
        // 设置下载文件保存的路径和文件名
        val fileName = URLUtil.guessFileName(url, contentDisposition, mimeType)
        // guessFileName picks the name from the disposition, the address and the mime type, e.g.
        // ".../app.apk" with no disposition gives "app.apk"; the file lands in the public
        // Downloads folder.
        request.setDestinationInExternalPublicDir(
            Environment.DIRECTORY_DOWNLOADS,
            fileName
        )
        val downloadManager = getSystemService(DOWNLOAD_SERVICE) as DownloadManager
        // 添加一个下载任务
        downloadManager.enqueue(request)

        //注册广播接收者，监听下载状态
        val intentFilter = IntentFilter()
        intentFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
        // Registers the current receiver field for download completion.
        registerReceiver(receiver, intentFilter)
    }

    /**
     * Subscription of the visit countdown, disposed in onStop.
     */
    private var disposable: Disposable? = null
    private fun startTask() {
        try {
            // interval emits 0, 1, 2 and so on; take(visitTime + 1) and the map count down, so
            // visitTime 3 shows 3s, 2s, 1s and 0s over about three seconds.
            if (visitTime > 0) {
                binding.tvTimeDown.visibility = View.VISIBLE
                val countDownTimer =
                    Observable.interval(0, 1, TimeUnit.SECONDS).take(visitTime + 1L)
                disposable = countDownTimer.map { secondsPassed -> visitTime - secondsPassed }
                    .subscribeOn(Schedulers.io()) //在子线程中开始倒计时
                    .observeOn(AndroidSchedulers.mainThread()) //但是最后在主线程中更新UI
                    .subscribe(Consumer { it ->
                        binding.tvTimeDown.text =
                            String.format("%ss", it)
                    }, { it.printStackTrace() }) {
                        // On completion the countdown hides and task 104 is reported with
                        // taskTarget and recordId; an error ends the stream without reporting.
                        binding.tvTimeDown.visibility = View.GONE
                        DoTaskUtils.requestCheckTask(
                            this@BaseWebActivity,
                            104,
                            taskTarget,
                            recordId
                        )
                    }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * When this is the only tracked activity and no MainActivity is in the stack, the home screen
     * starts first, so closing the last web screen lands on home instead of leaving the app.
     */
    override fun finish() {
        val activityList = ActivityUtils.getActivityList()
        LogUtils.d(activityList)
        if (activityList.size == 1) {
            if (!ActivityUtils.isActivityExistsInStack(MainActivity::class.java)) {
                startActivity(Intent(this, MainActivity::class.java))
            }
        }
        super.finish()
    }

    private fun isLottery() = adType == 1005

    /**
     * Evaluated on each access, so it follows the current adType: 1005 gives the lottery dialog,
     * and anything else gives the video dialog.
     */
    val loadingDialog: Dialog
        get() = if (isLottery()) lotteryLoading else videoLoading

    /**
     * Wraps the behavior in a LoginParam of type "bury" and calls the page's callWeb; the id goes
     * in unquoted, so id 7 with "getCode" becomes javascript:callWeb(7, followed by the Gson JSON
     * of that LoginParam.
     */
    private fun callWeb(id: String, behavior: String) {
        val js = "javascript:callWeb($id," +
                GsonFactory.getSingletonGson().toJson(
                    LoginParam(type = "bury", behavior = behavior)
                ) + ")"
        LogUtils.e(js)
        webView.loadUrl(js)
    }

    /**
     * Both flags are shared by every instance of this class and its subclasses.
     */
    companion object {
        /**
         * Set outside this class; onProgressChanged shows firstOneLoading while it is true and
         * clears it on the first full load.
         */
        var showLoadingText = false//加载时是否显示firstOneLoading
        /**
         * Set by goLogin and the login dialog methods; this class only writes it.
         */
        var isPoint = false//点击登陆埋点
    }

}
