/*
 * Asks the user to authorize PDD; the button dismisses the dialog, then runs onAuth.
 */
package com.zendelia.funlife.ui.widget.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment

/**
 * 拼多多授权提示
 */
class AuthPddDialog(private val onAuth: () -> Unit) : DialogFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        requireContext().let {
            it.dialogColumn(
                it.dialogText("拼多多下单需要先授权，授权后才有返现"),
                it.dialogButton("去授权") {
                    // dismiss runs before onAuth, so the dialog is already closing when the
                    // callback opens anything.
                    dismiss()
                    onAuth()
                })
        }
}
