/*
 * When the effect is disposed, removes the global layout listener from the window view's observer,
 * so it stops firing once the composable leaves.
 */
package com.ixtetor.reguider.android.feature.units.ui

import android.view.View
import android.view.ViewTreeObserver

import androidx.compose.runtime.DisposableEffectResult

class CrosswordPuzzleViewRememberKeyboardHeightPxInvokeInlinedOnDisposeClosure1x1(
    private val windowView: View,
    private val listener: ViewTreeObserver.OnGlobalLayoutListener,
) : DisposableEffectResult {
    override fun dispose() {
        windowView.viewTreeObserver.removeOnGlobalLayoutListener(listener)
    }
}
