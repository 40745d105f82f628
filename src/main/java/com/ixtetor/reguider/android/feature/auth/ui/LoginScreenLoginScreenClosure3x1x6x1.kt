/*
 * Pairs a LoginViewModel with a success callback as one () -> Unit function.
 */
package com.ixtetor.reguider.android.feature.auth.ui

/** 登录成功后的清理动作 */
internal class LoginScreenLoginScreenClosure3x1x6x1(
    private val vm: LoginViewModel,
    private val onLoginSuccess: () -> Unit,
) : (() -> Unit) {
    override fun invoke() {
        // The input is reset first, and only then is onLoginSuccess called.
        vm.resetInputState()
        onLoginSuccess()
    }
}
