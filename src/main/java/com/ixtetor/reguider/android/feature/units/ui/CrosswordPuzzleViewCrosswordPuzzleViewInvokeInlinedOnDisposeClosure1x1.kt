package com.ixtetor.reguider.android.feature.units.ui

import android.view.Window

import androidx.compose.runtime.DisposableEffectResult

/** Restores the previous soft input mode of the window on dispose. */
class CrosswordPuzzleViewCrosswordPuzzleViewInvokeInlinedOnDisposeClosure1x1(
    private val window: Window?,
    private val previousSoftInputMode: Int?,
) : DisposableEffectResult {
    override fun dispose() {
        // Restores only when both a window and a saved mode exist; otherwise dispose does nothing.
        if (window != null && previousSoftInputMode != null) {
            window.setSoftInputMode(previousSoftInputMode)
        }
    }
}
