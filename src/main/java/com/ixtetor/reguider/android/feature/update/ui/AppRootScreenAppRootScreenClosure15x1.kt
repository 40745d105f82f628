/*
 * Callback that asks the update view model to dismiss the optional update dialog.
 */
package com.ixtetor.reguider.android.feature.update.ui

/**
 * 关闭可选更新弹窗。
 */
internal class AppRootScreenAppRootScreenClosure15x1(
    private val viewModel: AppUpdateViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.dismissOptionalUpdate()
    }
}
