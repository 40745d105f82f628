/*
 * DisposableEffect cleanup that releases the captured ExoPlayer when the effect leaves composition
 * or restarts.
 */
package com.ixtetor.reguider.android.feature.units.ui

import androidx.compose.runtime.DisposableEffectResult
import androidx.media3.exoplayer.ExoPlayer

class StartJourney2ViewStartJourney2ViewInvokeInlinedOnDisposeClosure1x1(
    private val player: ExoPlayer,
) : DisposableEffectResult {
    override fun dispose() {
        player.release()
    }
}
