/*
 * Callback that sends the user to the update address from the current update UI state.
 */
package com.ixtetor.reguider.android.feature.update.ui

import android.content.Context
import androidx.compose.runtime.State

/**
 * 用当前状态中的更新地址打开更新页面。
 */
internal class AppRootScreenAppRootScreenClosure14x1(
    private val context: Context,
    private val uiStateDelegate: State<AppUpdateUiState>
) : () -> Unit {
    override fun invoke() {
        // The state is read when invoked, not when constructed.
        openUpdateUrl(context, uiStateDelegate.value.updateUrl)
    }
}
