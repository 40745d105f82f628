package com.ixtetor.reguider.android.feature.settings.ui

import androidx.compose.runtime.MutableState

// Dismisses the delete dialog unless a deletion is in progress.
internal class MineScreenMineScreenClosure5x1x1(
    private val isDeletingDelegate: MutableState<Boolean>,
    private val showDeleteAccountDialogDelegate: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // Keeps the dialog open while deletion runs, so the spinner stays visible.
        if (!isDeletingDelegate.value) {
            showDeleteAccountDialogDelegate.value = false
        }
    }
}
