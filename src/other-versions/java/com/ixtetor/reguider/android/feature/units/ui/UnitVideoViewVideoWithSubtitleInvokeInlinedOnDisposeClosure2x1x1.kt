/*
 * When disposed, passes a newly built default VideoLanguageToggleState to the callback. If the
 * callback is null, dispose does nothing.
 */
package com.ixtetor.reguider.android.feature.units.ui

import androidx.compose.runtime.DisposableEffectResult

class UnitVideoViewVideoWithSubtitleInvokeInlinedOnDisposeClosure2x1x1(
    private val onLanguageToggleStateChange: ((VideoLanguageToggleState) -> Unit)?
) : DisposableEffectResult {
    override fun dispose() {
        // Reset the toggle state when disposed
        onLanguageToggleStateChange?.invoke(VideoLanguageToggleState())
    }
}
