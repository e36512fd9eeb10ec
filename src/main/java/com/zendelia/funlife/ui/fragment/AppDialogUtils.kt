/*
 * Turns each popup in an AppDialogBean into an image dialog queued in DialogManager with value 50,
 * then refreshes the queue's count. Tapping the image dismisses the dialog and follows the popup
 * link; the close button only dismisses. When a dialog shows, its popup is cached under the page
 * key, which later requests read back as the last shown popup.
 */
package com.zendelia.funlife.ui.fragment

import android.app.Dialog
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.zendelia.funlife.R
import com.zendelia.funlife.base.BaseActivity
import com.zendelia.funlife.bean.home.AppDialogBean
import com.zendelia.funlife.bean.home.PopupNewVo
import com.zendelia.funlife.utils.DialogManager
import com.zendelia.funlife.utils.ImageLoader
import com.zendelia.funlife.utils.saveCacheData

/**
 * 页面运营弹窗：放进 DialogManager 队列，显示过的弹窗按页面 key 缓存
 */
object AppDialogUtils {
    /** 最近放入弹窗的页面 */
    var currentDialogPage: String? = null

    fun setDialogBean(activity: BaseActivity, key: String, bean: AppDialogBean?) {
        // Overwritten on every call, so it holds only the latest page key.
        currentDialogPage = key
        bean?.popupList?.forEach { DialogManager.getInstance().addDialog(operateDialog(activity, key, it), 50) }
        // 没有弹窗时也通知一次弹窗个数，等队列结束的页面才能继续
        with(DialogManager.getInstance().count) { value = value }
    }

    /** 引导广告看完（首页传 null）：首页的运营弹窗不需要处理 */
    fun bindRedOpen(activity: BaseActivity, x: Any?) {}

    private fun operateDialog(activity: BaseActivity, key: String, popup: PopupNewVo) = Dialog(activity).apply {
        setContentView(R.layout.dialog_operate)
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        val image = findViewById<ImageView>(R.id.iv_img)
        ImageLoader.loadImage(Glide.with(activity), popup.coverPic, image)
        image.setOnClickListener {
            dismiss()
            activity.redirectJump(popup.linkType ?: 0, "", popup.linkUrl, 0, 0)
        }
        findViewById<View>(R.id.tv_close).setOnClickListener { dismiss() }
        // Cached on show rather than on creation, so queued dialogs that are never shown are not
        // recorded.
        setOnShowListener { saveCacheData(key, popup) }
    }
}
