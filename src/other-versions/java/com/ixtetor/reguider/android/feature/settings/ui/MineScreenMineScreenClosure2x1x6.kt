/*
 * Renders one lazy-list item by passing DeleteAccountEntry the negated deleting flag and a click
 * lambda that writes two state holders shared with the caller.
 */
package com.ixtetor.reguider.android.feature.settings.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

// List item showing the delete-account entry; clicking it resets the input and opens the dialog.
internal class MineScreenMineScreenClosure2x1x6(
    private val isDeletingDelegate: MutableState<Boolean>,
    private val deleteConfirmationInputDelegate: MutableState<String>,
    private val showDeleteAccountDialogDelegate: MutableState<Boolean>,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        // remember keeps one lambda across recompositions. It captures the state holders rather
        // than their values, so it still writes current state.
        DeleteAccountEntry(
            !isDeletingDelegate.value,
            remember {
                {
                    // The input is reset before the dialog flag is set, so the dialog starts with
                    // an empty confirmation field.
                    deleteConfirmationInputDelegate.value = ""
                    showDeleteAccountDialogDelegate.value = true
                }
            },
        )
    }
}
