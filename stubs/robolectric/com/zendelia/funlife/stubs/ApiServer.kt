/*
 * Stand-in for the app's backend (UrlPath's addresses), which can't be had here: a local HTTP server
 * (okhttp's MockWebServer) that answers each request path with the JSON file of that path in a data
 * folder (/sale/v2/portal/top -> <folder>/sale/v2/portal/top.json), 404 where there is none, and keeps
 * the requests it got. It has no logic of its own. start() points UrlPath at it through the
 * funlife.server setting, so it must run before UrlPath is first used.
 */
package com.zendelia.funlife.stubs

import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList

object ApiServer {
    /** the data shipped for the start */
    val SHIPPED = File("stubs/data")

    private var server: MockWebServer? = null

    @Volatile
    var dataDir: File = SHIPPED

    /** the requests received since the last start() */
    val requests = CopyOnWriteArrayList<RecordedRequest>()

    fun start(dataDir: File = SHIPPED): ApiServer {
        this.dataDir = dataDir
        requests.clear()
        if (server == null) {
            server = MockWebServer().apply {
                dispatcher = object : Dispatcher() {
                    override fun dispatch(request: RecordedRequest): MockResponse {
                        requests.add(request)
                        val file = File(this@ApiServer.dataDir, request.path.substringBefore('?').trimStart('/') + ".json")
                        return if (file.isFile) MockResponse().setHeader("Content-Type", "application/json").setBody(file.readText())
                        else MockResponse().setResponseCode(404)
                    }
                }
                start()
            }
        }
        System.setProperty("funlife.server", server!!.url("/").toString())
        return this
    }

    /** the paths asked for, without their queries */
    fun paths(): List<String> = requests.map { it.path.substringBefore('?') }
}
