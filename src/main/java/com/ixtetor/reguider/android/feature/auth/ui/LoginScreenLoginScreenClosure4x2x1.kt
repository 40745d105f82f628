/*
 * Wraps a LoginViewModel so its dialog can be dismissed through a plain () -> Unit.
 */
package com.ixtetor.reguider.android.feature.auth.ui

/** 关闭弹窗动作 */
internal class LoginScreenLoginScreenClosure4x2x1(
    private val vm: LoginViewModel,
) : (() -> Unit) {
    override fun invoke() {
        vm.dismissDialog()
    }
}
