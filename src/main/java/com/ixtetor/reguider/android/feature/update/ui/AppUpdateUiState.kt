package com.ixtetor.reguider.android.feature.update.ui

/**
 * 根页面更新弹窗 UI 状态聚合。
 */
data class AppUpdateUiState(
    val showForceUpdate: Boolean = false,
    val showOptionalUpdate: Boolean = false,
    val updateUrl: String = "",
    val updateMessage: String = "",
    val showUpdateConfigIssue: Boolean = false,
    val updateConfigIssueTitle: String = "",
    val updateConfigIssueMessage: String = ""
)
