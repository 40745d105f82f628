package com.ixtetor.reguider.android.feature.auth.ui

/**
 * 登录页 UI 状态
 *
 * @property phoneNumber 手机号输入值
 * @property verifyCode  验证码输入值
 * @property isAgreed    协议是否已同意
 * @property isSendingSms 短信是否正在发送
 * @property isLoggingIn 是否正在登录
 * @property countdown   验证码重发倒计时（秒）
 * @property dialogMessage 弹窗提示信息，无则为 null
 */
data class LoginUiState(
    val phoneNumber: String = "",
    val verifyCode: String = "",
    val isAgreed: Boolean = false,
    val isSendingSms: Boolean = false,
    val isLoggingIn: Boolean = false,
    val countdown: Int = 0,
    val dialogMessage: String? = null,
) {
    /** 手机号格式校验 */
    val isPhoneValid: Boolean
        get() = phoneNumber.matches(Regex("^1[3-9]\\d{9}$"))
}
