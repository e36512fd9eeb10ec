/*
 * Runs the login requests and handles their results. getCode only reports the result with a toast.
 * Code login and one-key login share a private login method. On success it stores the user data,
 * posts message 10021 with value 1 and then runs the caller's callback. On failure it shows the
 * server message. buryPoint forwards a web tracking event to ClickRecordUtil.
 */
package com.zendelia.funlife.ui.activity.web

import androidx.lifecycle.ViewModel
import com.zendelia.funlife.bean.BaseResponse
import com.zendelia.funlife.bean.LoginDataBean
import com.zendelia.funlife.net.ClickRecordUtil
import com.zendelia.funlife.net.RequestAgent
import com.zendelia.funlife.net.UrlPath
import com.zendelia.funlife.utils.MyCallBack
import com.zendelia.funlife.utils.ext.saveUserInfo
import com.zendelia.funlife.utils.ext.sendMessageWithData
import com.zendelia.funlife.utils.ext.showToast
import retrofit2.Call

/**
 * 登录：发送验证码、验证码登录、一键登录；登录成功保存用户并发送 10021
 */
class LoginViewModel : ViewModel() {
    /**
     * A getter, so each access creates a new service proxy from the shared Retrofit.
     */
    private val service get() = RequestAgent.getRetrofit().create(UrlPath.Login::class.java)

    fun getCode(phone: String) {
        service.getCode(mapOf("mobileNo" to phone)).enqueue(object : MyCallBack<String>() {
            override fun onSuccess(data: String?) = showToast("验证码已发送")

            override fun onFail(code: Int, message: String?, data: String?) = showToast(message)
        })
    }

    /**
     * JvmOverloads gives Java callers a two-argument version that uses the empty default callback.
     */
    @JvmOverloads
    fun login(phone: String, sms: String, onSuccess: () -> Unit = {}) =
        login(service.login(mapOf("mobileNo" to phone, "code" to sms)), onSuccess)

    fun oneKeyLogin(token: String) = login(service.oneKeyLogin(mapOf("token" to token))) {}

    private fun login(call: Call<BaseResponse<LoginDataBean.DataBean>>, onSuccess: () -> Unit) {
        call.enqueue(object : MyCallBack<LoginDataBean.DataBean>() {
            override fun onSuccess(data: LoginDataBean.DataBean?) {
                // If the response has no data, nothing is saved, but the message and callback
                // below still run.
                data?.saveUserInfo()
                sendMessageWithData(10021, 1)
                onSuccess()
            }

            override fun onFail(code: Int, message: String?, data: String?) = showToast(message)
        })
    }

    fun buryPoint(bean: BuryPointBean?) {
        // A null bean or a null event returns without sending anything.
        ClickRecordUtil.webBuryRecord(bean?.event ?: return)
    }
}
