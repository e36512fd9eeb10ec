package com.zendelia.funlife

import android.Manifest
import android.content.ContentValues
import android.net.Uri
import android.os.Looper
import android.provider.ContactsContract
import androidx.core.content.FileProvider
import com.bumptech.glide.Glide
import com.zendelia.funlife.application.BaseApplication
import com.zendelia.funlife.net.RequestAgent
import com.zendelia.funlife.stubs.ApiServer
import com.zendelia.funlife.stubs.ContactsProvider
import com.zendelia.funlife.utils.ConfigUtils
import okhttp3.OkHttpClient
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.nio.file.Files

/**
 * Base of the app's tests: the app as Android starts it, the server stand-in with this test's data,
 * and no state left from an earlier test (statics that outlive the app).
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    protected val app: BaseApplication get() = BaseApplication.getInstance()

    @Before
    fun startServer() {
        listOf(ConfigUtils::class.java to "spUtils", EventBus::class.java to "defaultInstance").forEach { (c, f) ->
            c.getDeclaredField(f).apply { isAccessible = true }.set(null, null)
        }
        ApiServer.start(Files.createTempDirectory("api").toFile())
        // FileProvider keeps the roots of an earlier test's data folder in a static cache
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    }

    /** no request is still on its way (its answer is then posted to the main looper) */
    protected fun answered() = (RequestAgent.getRetrofit().callFactory() as OkHttpClient).dispatcher().runningCallsCount() == 0

    /** answers still on their way would land in the next test */
    @After
    fun waitForAnswers() {
        while (!answered()) Thread.sleep(10)
        Glide.tearDown()
    }

    /** The server's answers for this test: request path (no leading /) to JSON */
    protected fun serve(vararg answers: Pair<String, String>) {
        answers.forEach { (path, json) -> File(ApiServer.dataDir, "$path.json").apply { parentFile!!.mkdirs() }.writeText(json) }
    }

    /** A contact with this number in the contacts stand-in, which the app may read; the contact's uri */
    protected fun contact(number: String): Uri {
        ContactsProvider.install()
        val id = app.contentResolver.insert(ContactsContract.Contacts.CONTENT_URI, ContentValues().apply { put("display_name", "张三") })!!
        app.contentResolver.insert(Uri.parse("content://com.android.contacts/data"), ContentValues().apply {
            put("contact_id", id.lastPathSegment)
            put("data1", number)
        })
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS)
        return id
    }

    /** Runs the main looper until the condition holds (requests are answered on other threads) */
    protected fun waitFor(what: String = "condition", condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }
}
