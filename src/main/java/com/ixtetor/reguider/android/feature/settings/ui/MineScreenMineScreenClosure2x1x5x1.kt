/*
 * Click handler that runs logout on the given scope, keeping isLoggingOut true while it runs and
 * putting the failure message, or a fixed fallback when it has none, into dialogText.
 */
package com.ixtetor.reguider.android.feature.settings.ui

import androidx.compose.runtime.MutableState
import com.ixtetor.reguider.android.app.AppContainer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class MineScreenMineScreenClosure2x1x5x1(
    private val scope: CoroutineScope,
    private val isLoggingOut: MutableState<Boolean>,
    private val dialogText: MutableState<String?>
) : () -> Unit {

    override fun invoke() {
        // Ignore taps while a logout is already running
        if (isLoggingOut.value) {
            return
        }
        scope.launch {
            isLoggingOut.value = true
            runCatching {
                AppContainer.authRepository.logout()
            }.onFailure { error ->
                dialogText.value = error.message ?: "退出登录失败，请稍后重试"
            }
            // runCatching absorbs the error, so the flag is reset after a failure too.
            isLoggingOut.value = false
        }
    }
}
