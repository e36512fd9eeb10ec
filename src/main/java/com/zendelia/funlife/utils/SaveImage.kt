/*
 * Downloads an image on a new background thread and writes it under the app's external Pictures
 * directory. Back on the main thread, it offers the file through a share chooser and passes its
 * path to the callback. The file name is the URL's last path segment without any query, so the
 * same URL overwrites the same file. Any download or write failure shows a toast, and the callback
 * is not called.
 */
package com.zendelia.funlife.utils

import android.content.Intent
import android.os.Environment
import androidx.core.content.FileProvider
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ThreadUtils
import com.zendelia.funlife.application.BaseApplication
import com.zendelia.funlife.utils.ext.showToast
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File

/**
 * 下载图片保存到图片目录，再分享出去；保存后以文件路径回调
 */
@JvmName("saveAndShareImgOf")
fun String.saveAndShareImg(callback: (String) -> Unit) {
    val url = this
    Thread {
        val app = BaseApplication.getInstance()
        val file = try {
            // check throws on a non-2xx status, and that is caught below together with network
            // errors. use closes the response in every case.
            val bytes = OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { check(it.isSuccessful); it.body()!!.bytes() }
            // A URL ending in /b.jpg?x=1 is saved as b.jpg.
            File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), url.substringAfterLast('/').substringBefore('?'))
                .apply { writeBytes(bytes) }
        } catch (e: Exception) {
            null
        }
        ThreadUtils.runOnUiThread {
            if (file == null) {
                showToast("图片保存失败")
                return@runOnUiThread
            }
            // The authority must match a FileProvider whose paths cover this directory; otherwise
            // getUriForFile throws here on the main thread.
            val uri = FileProvider.getUriForFile(app, app.packageName + ".luckProvider", file)
            // The read grant lets the receiving app open the content URI.
            val send = Intent(Intent.ACTION_SEND).setType("image/*").putExtra(Intent.EXTRA_STREAM, uri)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            // With no activity on top, no chooser appears, but the callback still receives the
            // path.
            ActivityUtils.getTopActivity()?.startActivity(Intent.createChooser(send, null))
            callback(file.path)
        }
    }.start()
}

/**
 * Plain-function form for Java callers, who see the extension under the name saveAndShareImgOf.
 */
fun saveAndShareImg(url: String, callback: (String) -> Unit) = url.saveAndShareImg(callback)
