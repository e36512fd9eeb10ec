package com.zendelia.funlife.net

import android.util.ArrayMap
import com.zendelia.funlife.bean.BackBean
import com.zendelia.funlife.bean.BaseResponse
import com.zendelia.funlife.bean.GoldBeanAccountBean
import com.zendelia.funlife.bean.InterceptBean
import com.zendelia.funlife.bean.OperateDataBean
import com.zendelia.funlife.bean.UpdateInfoBean
import com.zendelia.funlife.bean.home.AppDialogBean
import com.zendelia.funlife.bean.home.BiZhongListBean
import com.zendelia.funlife.bean.home.BizhongTabBean
import com.zendelia.funlife.bean.home.CrowActiveRowList
import com.zendelia.funlife.bean.home.HomeCrowActivePageBean
import com.zendelia.funlife.bean.home.HomeGoodsTabsBean
import com.zendelia.funlife.bean.home.HomeRecommendBean
import com.zendelia.funlife.bean.home.HomeSearchHintBean
import com.zendelia.funlife.bean.home.HomeSpikeBean
import com.zendelia.funlife.bean.home.HomeTopAdvBean
import com.zendelia.funlife.bean.home.HomeTopDataBean
import com.zendelia.funlife.bean.home.MeituanListBean
import com.zendelia.funlife.bean.home.ZeroInBean
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.QueryMap

/**
 * 首页模块请求地址
 */
interface HomePageService {

    /**
     * 校验版本信息
     */
    @GET("sale/version")
    suspend fun getVersion(@QueryMap map: ArrayMap<String, String>?): BaseResponse<UpdateInfoBean>

    /**
     * 首页轮播图区域
     */
    @GET("sale/v2/portal/bannerlist")
    suspend fun getRecommend(@Query("codes") codes: List<String?>?): BaseResponse<HomeRecommendBean>

    /**
     * 首页秒杀
     */
    @GET("sale/v2/portal/bannerSeckill?code=seckill")
    suspend fun spike(): BaseResponse<ArrayList<HomeSpikeBean>>

    /**
     * 首页分类数据
     */
    @GET("sale/goods/dispose")
    suspend fun homeGoodsTabs(@Query("pageType") pageType: Int = 0): BaseResponse<ArrayList<HomeGoodsTabsBean>>

    /**
     * 首页分类下面数据
     */
    @GET("sale/homepage/rightsgood/list")
    suspend fun homeTopAdv(@Query("pageType") pageType: Int = 0): BaseResponse<ArrayList<HomeTopAdvBean>>

    /**
     * 首页顶部数据
     */
    @GET("sale/v2/portal/top")
    suspend fun homeTopData(): BaseResponse<HomeTopDataBean>

    /**
     * 搜索提示
     */
    @GET("sale/1688/category")
    suspend fun getSearchHint(): BaseResponse<MutableList<HomeSearchHintBean>>

    /**
     * 首页弹框数据
     */
    @GET("sale/popup/new/special?topOnAppId=TOPON_APP_ID_PLACEHOLDER")
    suspend fun interceptInfo(): BaseResponse<InterceptBean>

    /**
     * 双倍签到
     */
    @GET("sale/v3/activitytask/doublesign")
    suspend fun doubleSign(): BaseResponse<String>

    /**
     * 获取返回拦截弹窗
     */
    @GET("sale/popup/new/back/check?topOnAppId=TOPON_APP_ID_PLACEHOLDER")
    suspend fun getBackIntercept(@Query("backType") backType: Int): BaseResponse<BackBean>

    /**
     * @desc 美团列表接口
     */
    @POST("sale/meituan/native/shopList")
    suspend fun getMeituanList(@Body map: androidx.collection.ArrayMap<String?, Any?>?): BaseResponse<MeituanListBean>

    /**
     *
     * @desc 首页弹框接口
     */
    @POST("sale/popup/new/check")
    suspend fun getDialog(@Body map: ArrayMap<String?, String?>?): BaseResponse<AppDialogBean>

    /**
     * 查询是否是vip
     */
    @GET("sale/user/checkvip")
    suspend fun checkVip(): BaseResponse<String?>?

    /**
     * 签到
     */
    @GET("sale/v3/activitytask/signandaccount?toSign=Y")
    suspend fun sign(): BaseResponse<GoldBeanAccountBean>

    /**
     * 查询最新的运营弹框
     */
    @POST("sale/v4/popup/records/check_popup")
    suspend fun postOperateDialogShow(@Body map: ArrayMap<String?, String?>?): BaseResponse<OperateDataBean.DataBean>

    /**
     * 专区接口
     */
    @GET("sale/crowActivePage/getProductCategoryList")
    suspend fun getProductCategoryList(@Query("from") from: String?): BaseResponse<ArrayList<HomeCrowActivePageBean>>?

    /**
     * 获取特价达产品列表
     */
    @GET("sale/crowActivePage/getProductByCategoryId")
    suspend fun getProductByCategoryId(@Query("pageNumber")  pageNumber: Int,@Query("pageSize") pageSize: Int,@Query("categoryId") categoryId: String?): BaseResponse<CrowActiveRowList>

    /**
     * 必中列表
     */
    @GET("saleluckyapp/one/yuan/goods/mustWinGoods/pageList")
    suspend fun getBiZhongList(@Query("pageNumber")  pageNumber: Int,@Query("pageSize") pageSize: Int,@Query("categoryId") categoryId:String): BaseResponse<BiZhongListBean>

    /**
     * 必中列表顶部 tab
     */
    @GET("saleluckyapp/one/yuan/goods/category/getHomePageBizhongCategory")
    suspend fun homeBzTable(): BaseResponse<BizhongTabBean>

    /**
     * 零元入口查询
     */
    @GET("sale/activity/zero/goods/top")
    suspend fun getGoodsZeroIn(@Query("location") location: Int): BaseResponse<ZeroInBean>
}
