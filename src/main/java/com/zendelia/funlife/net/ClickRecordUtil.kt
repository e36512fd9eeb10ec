/*
 * Sends tracking events to the server as fire-and-forget POST requests. Each public method names
 * one event and passes its extra fields to record, which builds a JSON map, drops null values and
 * enqueues it on the Record service. Nothing waits for the result, and success and failure are
 * both ignored, so a lost event shows no error.
 */
package com.zendelia.funlife.net

import android.content.Context
import com.zendelia.funlife.bean.BaseResponse
import com.zendelia.funlife.bean.GoodsDataBean
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 埋点：每个事件发送到服务器，不关心结果
 */
object ClickRecordUtil {

    /**
     * Each pair becomes one key in the body, and the event name always sits under "event". For
     * example, crowdBury("open") sends {"event":"crowd","action":"open"}.
     */
    private fun record(event: String, vararg params: Pair<String, Any?>) {
        val body = mutableMapOf<String, Any>("event" to event)
        // Null values are skipped rather than sent as JSON null. For example, goodsClickRecord
        // with a null goods sends only {"event":"goodsClick"}.
        params.forEach { (key, value) -> if (value != null) body[key] = value }
        // A new service proxy is created on each call from the shared Retrofit instance, so the
        // token header is read when the request is sent.
        RequestAgent.getRetrofit().create(UrlPath.Record::class.java).record(body)
            .enqueue(object : Callback<BaseResponse<Any>> {
                // Both callbacks are empty: the server reply and any network error are ignored.
                override fun onResponse(call: Call<BaseResponse<Any>>, response: Response<BaseResponse<Any>>) {}
                override fun onFailure(call: Call<BaseResponse<Any>>, t: Throwable) {}
            })
    }

    fun virtualGoodsClickRecord(spuId: String) = record("virtualGoodsClick", "spuId" to spuId)

    fun bottomGuideRecord(context: Context?, page: String) = record("bottomGuide", "page" to page)

    fun mallEventRecord(code: String) = record("mallEvent", "code" to code)

    fun homeVisitRecord() = record("homeVisit")

    fun recordDsp(action: String, id: Long) = record("dsp", "action" to action, "id" to id)

    fun homeAdvEventRecord(context: Context?, id: Int, position: Int) = record("homeAdv", "id" to id, "position" to position)

    fun homeClickRecord(name: String, value: String) = record("homeClick", "name" to name, "value" to value)

    fun crowdBury(event: String) = record("crowd", "action" to event)

    fun freeGoodsClickRecord(type: Int, source: Int) = record("freeGoodsClick", "type" to type, "source" to source)

    fun freeGoodsRecord(context: Context?, action: String, source: Int) = record("freeGoods", "action" to action, "source" to source)

    fun goodsClickRecord(context: Context?, goods: GoodsDataBean?) =
        record("goodsClick", "itemId" to goods?.itemId, "goodsSource" to goods?.goodsSource)

    fun topicGoodsClick() = record("topicGoodsClick")

    fun goodsDetailRecord(context: Context?, action: String, goodsSource: String?) =
        record("goodsDetail", "action" to action, "goodsSource" to goodsSource)

    fun postSpikeEvent(action: String) = record("spike", "action" to action)

    fun shareRecord(type: String, goodsSource: Int) = record("share", "type" to type, "goodsSource" to goodsSource)

    fun firstOrderBackRecord() = record("firstOrderBack")

    /**
     * The web page's own event name is used as the event, with no extra fields.
     */
    fun webBuryRecord(event: String) = record(event)
}
