/*
 * Collects the server address, the H5 page routes and the Retrofit service interfaces the app
 * calls. Every address is derived from SERVER, so setting one system property moves the whole app
 * to another host, including the H5 and charge pages. The nested interfaces become services
 * through RequestAgent.getRetrofit().create(...), which resolves each relative path against
 * BASEURL and adds the token, type and version headers. Most calls wrap their data in
 * BaseResponse; getFirstOrderBag returns its bean directly.
 */
package com.zendelia.funlife.net;

import com.zendelia.funlife.bean.AdvertCodeBean;
import com.zendelia.funlife.bean.BannerDataBean;
import com.zendelia.funlife.bean.BaseResponse;
import com.zendelia.funlife.bean.FirstOrderBagDataBean;
import com.zendelia.funlife.bean.GoodsCategoryDataBean;
import com.zendelia.funlife.bean.GoodsDataBean;
import com.zendelia.funlife.bean.GrabUserListDataBean;
import com.zendelia.funlife.bean.LoginDataBean;
import com.zendelia.funlife.bean.LotteryOneBean;
import com.zendelia.funlife.bean.PddAuthBean;
import com.zendelia.funlife.bean.RebatePackDataBean;
import com.zendelia.funlife.bean.TaskConfigDataBean;
import com.zendelia.funlife.bean.home.AppDialogBean;
import com.zendelia.funlife.bean.jdad.JDAdResponseBean;
import com.zendelia.funlife.bean.seckill.SeckillBean;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 请求地址
 */
public interface UrlPath {

    /** 服务器地址：由系统属性 funlife.server 指定（启动与测试指向本机的替身服务） */
    String SERVER = System.getProperty("funlife.server", "https://api.funlife.example/");

    /**
     * Interface fields are static and final, so SERVER is read once, when UrlPath is first loaded,
     * and the property must be set before that. Retrofit rejects a base URL that does not end in a
     * slash, so a server value without one fails when the client is built.
     */
    String BASEURL = SERVER;
    String BASEURL_H5 = SERVER + "h5/";
    String BASE_CHARGE_URL = SERVER + "charge/";
    String LANDING_PAGE_URL = SERVER + "landing/";

    /**
     * The part after # is a route handled inside the H5 app. For example, the strategy page is
     * SERVER + "h5/#/strategy/".
     */
    String URL_STRATEGY = BASEURL_H5 + "#/strategy/";//省钱攻略
    String URL_SPIKE_GOODS = BASEURL_H5 + "#/customBack/spikeGoods";//限时秒杀
    String URL_FREE_GOODS = BASEURL_H5 + "#/customBack/freeGoods";//新人0元购
    String URL_FIRST_ACTIVE = BASEURL_H5 + "#/customBack/firstActive";//首单活动
    String URL_FIRST_ORDER_BAG = BASEURL_H5 + "#/customBack/firstOrderBag";//首单福袋
    String URL_MEMBER_CENTER = BASEURL_H5 + "#/customBack/memberCenter";//会员中心
    /**
     * These two pages sit under the charge prefix instead of the h5 prefix.
     */
    String ONE_PAY_URL = BASE_CHARGE_URL + "#/onePay";//1元购支付
    String URL_PAY_RESULT = BASE_CHARGE_URL + "#/payResult";//支付结果
    String URL_KEFU = BASEURL_H5 + "#/kefu";//联系客服

    /** 秒杀 */
    interface Spike {
        /**
         * Both seckill calls take a session id and return a SeckillBean with the strategy id, the
         * activity id and the appointment rates.
         */
        @GET("sale/seckill/appoint")
        Call<BaseResponse<SeckillBean>> getAppoint(@Query("id") int id);

        @GET("sale/seckill/uprate")
        Call<BaseResponse<SeckillBean>> spikeUpRate(@Query("id") int id);
    }

    /** 首页 */
    interface HomePage {
        /**
         * Unlike the other calls, this one is not wrapped in BaseResponse, so callers read
         * FirstOrderBagDataBean directly.
         */
        @GET("sale/activity/firstorderbag")
        Call<FirstOrderBagDataBean> getFirstOrderBag();
    }

    /** 任务 */
    interface Task {
        /**
         * Starting a task returns visitTime in seconds and a recordId. The map body is serialized
         * to JSON by the Gson converter.
         */
        @POST("sale/v3/activitytask/start")
        Call<BaseResponse<TaskConfigDataBean.DataBean>> startTask(@Body Map<String, Object> body);

        /**
         * Checks a started task using the same kind of map body and returns a plain string in
         * data.
         */
        @POST("sale/v3/activitytask/check")
        Call<BaseResponse<String>> checkTask(@Body Map<String, Object> body);
    }

    /** 埋点 */
    interface Record {
        /**
         * Used by ClickRecordUtil for every tracking event. The body always has an event key plus
         * any non-null extra fields.
         */
        @POST("sale/burypoint")
        Call<BaseResponse<Object>> record(@Body Map<String, Object> body);
    }

    /** 看视频、抽奖 */
    interface EarnCash {
        @GET("sale/activitytask/video/reward")
        Call<BaseResponse<String>> getVideoReward();

        /**
         * The lottery calls pass an opaque extra string through as a query parameter and return
         * the prize type, name and image.
         */
        @GET("sale/activitytask/lottery/one")
        Call<BaseResponse<LotteryOneBean>> getLotteryOne(@Query("extra") String extra);

        @GET("sale/activitytask/lottery/again")
        Call<BaseResponse<LotteryOneBean>> getLotteryAgain(@Query("extra") String extra);

        @GET("sale/activitytask/video/check")
        Call<BaseResponse<String>> checkVideo();

        /**
         * Unlike the other POST calls, this one takes a prebuilt RequestBody, so the caller
         * chooses the content type and encoding.
         */
        @POST("sale/activitytask/lottery")
        Call<BaseResponse<String>> lottery(@Body RequestBody body);
    }

    /** 登录 */
    interface Login {
        /**
         * The login calls take a map body. login and oneKeyLogin both return the token, mobile
         * number and VIP level.
         */
        @POST("sale/login/code")
        Call<BaseResponse<String>> getCode(@Body Map<String, Object> body);

        @POST("sale/login")
        Call<BaseResponse<LoginDataBean.DataBean>> login(@Body Map<String, Object> body);

        @POST("sale/login/onekey")
        Call<BaseResponse<LoginDataBean.DataBean>> oneKeyLogin(@Body Map<String, Object> body);
    }

    /** 权益页 */
    interface Equity {
        /**
         * The ad response nests its image URLs and landing page as ads, then creative, then urls
         * and landingurl.
         */
        @GET("sale/jd/ad")
        Call<BaseResponse<JDAdResponseBean>> getJdAd();

        @GET("sale/equity/banner")
        Call<BaseResponse<List<BannerDataBean.DataBean>>> getBannerTop();

        @GET("sale/equity/category")
        Call<BaseResponse<List<GoodsCategoryDataBean>>> getCategory();

        /**
         * Asks the server which popups to show and returns them as PopupNewVo entries inside
         * AppDialogBean.
         */
        @POST("sale/popup/new/check")
        Call<BaseResponse<AppDialogBean>> getDialog(@Body Map<String, Object> body);
    }

    /** 商品详情 */
    interface GoodsDetail {
        /**
         * Retrofit leaves out any query parameter whose value is null, so a null goodsSource or
         * goodsSign is not sent. The primitive shopType and isNewJd are always sent.
         */
        @GET("sale/goods/detail")
        Call<BaseResponse<GoodsDataBean>> detail(@Query("itemId") String itemId, @Query("goodsSource") Integer goodsSource,
                                                 @Query("goodsSign") String goodsSign, @Query("shopType") int shopType,
                                                 @Query("isNewJd") boolean isNewJd);

        @GET("sale/goods/similar")
        Call<BaseResponse<List<GoodsDataBean>>> similar(@Query("itemId") String itemId, @Query("goodsSource") Integer goodsSource,
                                                        @Query("goodsSign") String goodsSign);

        /** 淘宝、天猫购买或分享链接，"no" 为需要会员授权 */
        @GET("sale/goods/link")
        Call<BaseResponse<String>> link(@Query("itemId") String itemId, @Query("shopType") int shopType,
                                        @Query("activityFlag") int activityFlag);

        /** 拼多多授权，mobileUrl 不为空时需要授权 */
        @GET("sale/goods/pdd/auth")
        Call<BaseResponse<PddAuthBean>> pddAuth();

        /** 会员等级 */
        @GET("sale/user/viplevel")
        Call<BaseResponse<Integer>> vipLevel();

        /** 0元购能否下单：code 不为 0 时 message 为提示 */
        @GET("sale/goods/free/status")
        Call<BaseResponse<Object>> freeOrderStatus(@Query("itemId") String itemId);

        /** 秒杀抢购：true 为抢到 */
        @GET("sale/seckill/grab")
        Call<BaseResponse<Boolean>> grab(@Query("id") int id);

        /**
         * Looks up the users for a seckill session by the same id that grab takes.
         */
        @GET("sale/seckill/grabusers")
        Call<BaseResponse<GrabUserListDataBean>> grabUsers(@Query("id") int id);

        @GET("sale/seckill/videocode")
        Call<BaseResponse<AdvertCodeBean>> spikeVideoCode();

        /** 用户最近订单的返现红包，没有时 data 为空 */
        @GET("sale/redpacket/check")
        Call<BaseResponse<RebatePackDataBean>> checkRedPacket();

        /**
         * redPacket and openRedPacket find a packet by order number, while checkRedPacket takes no
         * argument.
         */
        @GET("sale/redpacket")
        Call<BaseResponse<RebatePackDataBean>> redPacket(@Query("orderNo") String orderNo);

        /** 拆红包：amount 与 banner */
        @GET("sale/redpacket/open")
        Call<BaseResponse<RebatePackDataBean>> openRedPacket(@Query("orderNo") String orderNo);
    }
}
