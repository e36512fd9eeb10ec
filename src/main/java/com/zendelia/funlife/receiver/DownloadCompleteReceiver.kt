/*
 * Opens a finished system download in whichever app handles its MIME type. The download id from
 * the broadcast is used to look up both the file URI and its type. Nothing opens if the id has no
 * downloaded file.
 */
package com.zendelia.funlife.receiver

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * 系统下载完成后打开下载的文件
 */
class DownloadCompleteReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // -1 is used when the extra is missing; that id matches no download, so the lookup below
        // returns null.
        val id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1)
        val manager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        // Returns null unless the download finished successfully, so failed downloads exit here.
        val uri = manager.getUriForDownloadedFile(id) ?: return
        // A receiver context has no task, so FLAG_ACTIVITY_NEW_TASK is required. The read grant
        // lets the viewer open the content URI.
        context.startActivity(
            Intent(Intent.ACTION_VIEW).setDataAndType(uri, manager.getMimeTypeForDownloadedFile(id))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        )
    }
}
