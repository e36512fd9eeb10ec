/*
 * Picks images with the system content picker and copies them into the app cache.
 * chooseImageFromAlbum stores the cancel callback and starts the picker. The host activity must
 * forward its results to onActivityResult here, which resolves the chosen URIs. Only one pick can
 * be pending at a time, because a second call replaces the stored cancel callback.
 */
package com.zendelia.funlife.utils

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.zendelia.funlife.application.BaseApplication
import java.io.File

/**
 * 从相册选图片：选中的图片复制到缓存目录，以文件路径回调；没有选时 onCancel
 */
object UploadHelper {
    /**
     * Request code matched in onActivityResult, so the host must not use 188 for any other
     * request.
     */
    private const val REQUEST_CHOOSE = 188
    private var onCancel: (() -> Unit)? = null

    fun chooseImageFromAlbum(activity: Activity, maxCount: Int, onCancel: () -> Unit) {
        this.onCancel = onCancel
        val intent = Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
            .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxCount > 1)
        activity.startActivityForResult(intent, REQUEST_CHOOSE)
    }

    fun onActivityResult(requestCode: Int, data: Intent?, onResult: (List<String>) -> Unit) {
        // Results for other request codes are ignored, and onCancel stays set.
        if (requestCode != REQUEST_CHOOSE) return
        val clip = data?.clipData
        // A multi-select result arrives in clipData, a single pick in data. A back press gives
        // null data and so an empty list.
        val uris = if (clip != null) (0 until clip.itemCount).map { clip.getItemAt(it).uri } else listOfNotNull(data?.data)
        // Copies run on the calling thread, and a URI that cannot be opened throws out of this
        // method.
        if (uris.isEmpty()) onCancel?.invoke() else onResult(uris.map { copy(it) })
        // The callback is cleared after either outcome, so a stale cancel callback is never
        // reused.
        onCancel = null
    }

    private fun copy(uri: Uri): String {
        val app = BaseApplication.getInstance()
        // nanoTime gives each copy a distinct name within the process, so several images in one
        // result get separate files.
        val file = File(app.cacheDir, "upload_" + System.nanoTime())
        app.contentResolver.openInputStream(uri)!!.use { input -> file.outputStream().use { input.copyTo(it) } }
        return file.path
    }
}
