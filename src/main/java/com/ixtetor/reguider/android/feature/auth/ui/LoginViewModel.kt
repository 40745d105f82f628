/*
 * Keeps the whole login screen state in one StateFlow and turns input edits and button taps into
 * calls on the auth repository. Input setters strip non-digits and cap the length. sendSms and
 * login check a snapshot of the state, raise a busy flag, run the repository call in
 * viewModelScope, show failures through dialogMessage, and then clear the flag. A successful send
 * starts a countdown job that blocks resending until it reaches zero, and resetInputState cancels
 * that job and restores the defaults.
 */
package com.ixtetor.reguider.android.feature.auth.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixtetor.reguider.android.domain.repository.AuthRepository
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * 登录页 ViewModel。
 *
 * 该类仅处理 UI 状态与交互事件，不直接操作底层网络细节，
 * 通过 [AuthRepository] 调用业务能力。
 *
 * @property authRepository 认证仓库接口。
 */
class LoginViewModel(
    private val authRepository: AuthRepository
) : ViewModel() {
    /**
     * Every change goes through update, which rebuilds the state from its latest value, so changes
     * made from coroutines keep each other's fields.
     */
    private val _uiState = MutableStateFlow(LoginUiState())
    val uiState: StateFlow<LoginUiState> = _uiState.asStateFlow()

    /**
     * Held so that a new countdown or a reset can cancel the loop that is running; it is null when
     * no countdown has started.
     */
    private var countDownJob: Job? = null

    /**
     * 更新手机号输入值。
     *
     * @param value 原始输入。
     */
    fun updatePhone(value: String) {
        // For example, "138-0013 8000x" becomes "13800138000", and any digits after the eleventh
        // are dropped.
        _uiState.update { state ->
            state.copy(phoneNumber = value.filter { it.isDigit() }.take(11))
        }
    }

    /**
     * 更新验证码输入值。
     *
     * @param value 原始输入。
     */
    fun updateCode(value: String) {
        _uiState.update { state ->
            state.copy(verifyCode = value.filter { it.isDigit() }.take(6))
        }
    }

    /**
     * 切换用户协议同意状态。
     */
    fun toggleAgreement() {
        _uiState.update { state ->
            state.copy(isAgreed = !state.isAgreed)
        }
    }

    /**
     * 关闭全局消息弹窗。
     */
    fun dismissDialog() {
        _uiState.update { state ->
            state.copy(dialogMessage = null)
        }
    }

    /**
     * 重置登录页输入状态。
     *
     * 会清空验证码、关闭弹窗并停止倒计时任务。
     */
    fun resetInputState() {
        // The countdown is cancelled first so the loop cannot write a countdown value into the
        // fresh state.
        countDownJob?.cancel()
        countDownJob = null
        // The whole state is replaced, so the phone number, the agreement flag and both busy flags
        // also go back to their defaults.
        _uiState.value = LoginUiState()
    }

    /**
     * 触发发送短信验证码流程。
     *
     * 发送成功后显示提示并进入 60 秒倒计时，发送失败显示错误信息。
     */
    fun sendSms() {
        // 读取快照后控制并发，避免重复点击。
        val snapshot = _uiState.value
        if (!snapshot.isPhoneValid) {
            showDialog("请输入正确的手机号码")
            return
        }
        // A countdown above zero means a code was sent recently, so taps are ignored until the
        // timer ends.
        if (snapshot.isSendingSms || snapshot.countdown > 0) return

        viewModelScope.launch {
            _uiState.update { it.copy(isSendingSms = true) }
            runCatching {
                authRepository.sendSms(snapshot.phoneNumber)
            }.onSuccess {
                showDialog("验证码已发送")
                // The countdown starts only after a successful send, so a failed send can be
                // retried at once.
                startCountDown()
            }.onFailure { error ->
                showDialog(error.toHumanReadableMessage("验证码发送失败"))
            }
            // This runs after either branch, so the send button becomes usable again on success
            // and on failure.
            _uiState.update { it.copy(isSendingSms = false) }
        }
    }

    /**
     * 触发登录流程。
     *
     * @param deviceId 当前设备标识。
     * @param deviceName 当前设备名称。
     * @param onSuccess 登录成功后的导航回调。
     */
    fun login(
        deviceId: String,
        deviceName: String,
        onSuccess: () -> Unit
    ) {
        val snapshot = _uiState.value
        // 登录前必须做输入与协议确认校验。
        if (!snapshot.isPhoneValid || snapshot.verifyCode.length < 4) {
            showDialog("请填写正确的手机号和验证码")
            return
        }
        if (!snapshot.isAgreed) {
            showDialog("请先同意用户协议与隐私政策")
            return
        }
        if (snapshot.isLoggingIn) return

        viewModelScope.launch {
            _uiState.update { it.copy(isLoggingIn = true) }
            runCatching {
                authRepository.login(
                    phoneNumber = snapshot.phoneNumber,
                    code = snapshot.verifyCode,
                    deviceId = deviceId,
                    deviceName = deviceName
                )
            }.onSuccess {
                onSuccess()
            }.onFailure { error ->
                showDialog(error.toHumanReadableMessage("登录失败"))
            }
            // This is cleared only after onSuccess has returned.
            _uiState.update { it.copy(isLoggingIn = false) }
        }
    }

    /**
     * 启动 60 秒验证码倒计时。
     */
    private fun startCountDown() {
        // Cancelling the old loop prevents two loops from each subtracting one per second.
        countDownJob?.cancel()
        countDownJob = viewModelScope.launch {
            _uiState.update { it.copy(countdown = 60) }
            while (_uiState.value.countdown > 0) {
                delay(1000)
                // The value is floored at zero and the loop checks it again, so 60 ticks end the
                // loop after about 60 seconds.
                _uiState.update { it.copy(countdown = (it.countdown - 1).coerceAtLeast(0)) }
            }
        }
    }

    /**
     * 显示全局消息弹窗。
     *
     * @param message 需要展示给用户的消息内容。
     */
    private fun showDialog(message: String) {
        _uiState.update { it.copy(dialogMessage = message) }
    }

    /**
     * 将异常对象转换为可展示文案。
     *
     * @param fallback 当异常信息为空时使用的兜底文案。
     * @return 适合直接展示给用户的错误文本。
     */
    private fun Throwable.toHumanReadableMessage(fallback: String): String {
        // A null or blank message, such as "  ", falls back to the text given for the action.
        return message?.takeIf { it.isNotBlank() } ?: fallback
    }
}
