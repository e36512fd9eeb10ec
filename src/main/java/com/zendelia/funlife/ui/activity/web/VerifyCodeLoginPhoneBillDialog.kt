/*
 * Collects a phone number and code, sends them through the activity-scoped LoginViewModel and
 * reports focus and taps to an optional LoginBury. The login success callback sets logged before
 * dismissing. That lets onDismiss tell a completed login from any other close, and only in the
 * latter case does it send 10020 and call onCancel with "cancel".
 */
package com.zendelia.funlife.ui.activity.web

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import com.zendelia.funlife.databinding.DialogVerifyCodeLoginBinding
import com.zendelia.funlife.utils.ext.sendMessage

/**
 * 验证码登录：登录成功后关闭（LoginViewModel 发送 10021），未登录关闭时发送 10020
 */
class VerifyCodeLoginPhoneBillDialog : DialogFragment() {
    /**
     * Read once in onCreateView, so it must be set before the dialog is shown.
     */
    var title = "登录"
    var loginBury: LoginBury? = null
    var onCancel: ((String) -> Unit)? = null
    /**
     * Stays false on a back press or an outside tap, which onDismiss treats as a cancel.
     */
    private var logged = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = DialogVerifyCodeLoginBinding.inflate(inflater, container, false)
        val viewModel = ViewModelProvider(requireActivity()).get(LoginViewModel::class.java)
        binding.tvLoginTitle.text = title
        binding.etPhone.setOnFocusChangeListener { _, hasFocus -> if (hasFocus) loginBury?.phoneInput?.invoke() }
        binding.tvGetCode.setOnClickListener {
            loginBury?.getCode?.invoke()
            viewModel.getCode(binding.etPhone.text.toString())
        }
        binding.tvLogin.setOnClickListener {
            loginBury?.codeLogin?.invoke()
            viewModel.login(binding.etPhone.text.toString(), binding.etCode.text.toString()) {
                logged = true
                dismissAllowingStateLoss()
            }
        }
        return binding.root
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        if (!logged) {
            sendMessage(10020)
            onCancel?.invoke("cancel")
        }
    }
}
