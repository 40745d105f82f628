/*
 * Handles the confirm tap of the account-deletion dialog. It checks the typed confirmation, then
 * runs the repository's deleteAccount in the given scope. On success it closes the dialog; on
 * failure it reports through dialogTextDelegate.
 */
package com.ixtetor.reguider.android.feature.settings.ui

import androidx.compose.runtime.MutableState
import com.ixtetor.reguider.android.app.AppContainer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Confirms account deletion once the user has typed "DELETE".
internal class MineScreenMineScreenClosure4x1(
    private val scope: CoroutineScope,
    private val isDeletingDelegate: MutableState<Boolean>,
    private val deleteConfirmationInputDelegate: MutableState<String>,
    private val dialogTextDelegate: MutableState<String?>,
    private val showDeleteAccountDialogDelegate: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // Ignores taps while a deletion is running. The same flag drives the spinner in 4x2 and
        // blocks dismissal in 5x1x1.
        if (isDeletingDelegate.value) {
            return
        }
        // The comparison is exact and case-sensitive. On a mismatch a fixed message is shown and
        // nothing is sent.
        if (deleteConfirmationInputDelegate.value != "DELETE") {
            dialogTextDelegate.value = "\u8bf7\u8f93\u5165 DELETE \u4ee5\u786e\u8ba4\u6ce8\u9500\u8d26\u53f7"
            return
        }
        scope.launch {
            isDeletingDelegate.value = true
            runCatching {
                AppContainer.authRepository.deleteAccount(deleteConfirmationInputDelegate.value)
            }.onSuccess {
                showDeleteAccountDialogDelegate.value = false
                deleteConfirmationInputDelegate.value = ""
            }.onFailure { e ->
                dialogTextDelegate.value = e.message
                    ?: "\u6ce8\u9500\u8d26\u53f7\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5"
            }
            // Runs after either outcome, because runCatching absorbs the failure, so the busy flag
            // is always cleared before the coroutine ends.
            isDeletingDelegate.value = false
        }
    }
}
