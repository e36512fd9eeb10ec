/*
 * Calls the suspending sign endpoint through the app's Retrofit client against ApiServer. It
 * checks the parsed amount, the toSign=Y query, and that the stored user token is sent as the
 * token header.
 */
package com.zendelia.funlife.net

import com.zendelia.funlife.AppTest
import com.zendelia.funlife.stubs.ApiServer
import com.zendelia.funlife.utils.ConfigUtils
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test

class HomePageServiceTest : AppTest() {

    @Test
    fun signReturnsTheServersAmountWithTheUsersToken() {
        ConfigUtils.setUserToken(app, "tk2")
        // serve takes the path without its leading slash, while the recorded request path includes
        // it.
        serve("sale/v3/activitytask/signandaccount" to """{"code":0,"message":"ok","data":{"amount":"88"}}""")
        val response = runBlocking { RequestAgent.getRetrofit().create(HomePageService::class.java).sign() }
        assertEquals(0, response.code)
        assertEquals("88", response.data?.amount)
        val request = ApiServer.requests.single()
        assertEquals("/sale/v3/activitytask/signandaccount?toSign=Y", request.path)
        assertEquals("tk2", request.getHeader("token"))
    }
}
