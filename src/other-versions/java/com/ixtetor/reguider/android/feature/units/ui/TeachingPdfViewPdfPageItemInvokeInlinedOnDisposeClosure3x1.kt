/*
 * Dispose handler that recycles the captured bitmap when its disposable effect is disposed.
 */
package com.ixtetor.reguider.android.feature.units.ui

import android.graphics.Bitmap

import androidx.compose.runtime.DisposableEffectResult

class TeachingPdfViewPdfPageItemInvokeInlinedOnDisposeClosure3x1(
    private val bitmap: Bitmap
) : DisposableEffectResult {
    override fun dispose() {
        // This check stops a repeated dispose from recycling an already recycled bitmap.
        if (!bitmap.isRecycled) {
            bitmap.recycle()
        }
    }
}
