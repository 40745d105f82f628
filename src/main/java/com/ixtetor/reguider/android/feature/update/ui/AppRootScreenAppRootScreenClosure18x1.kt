/*
 * Callback that asks the update view model to dismiss the update config issue dialog.
 */
package com.ixtetor.reguider.android.feature.update.ui

/**
 * 关闭更新配置异常弹窗。
 */
internal class AppRootScreenAppRootScreenClosure18x1(
    private val viewModel: AppUpdateViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.dismissUpdateConfigIssue()
    }
}
