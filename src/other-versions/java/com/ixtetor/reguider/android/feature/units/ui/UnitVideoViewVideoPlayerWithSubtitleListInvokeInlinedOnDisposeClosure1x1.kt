/*
 * Disposal result that releases the captured ExoPlayer. It logs a VideoCacheManager cache snapshot
 * before the release and another after it. The log labels mark these two points, and a null
 * cacheKey is passed along as it is.
 */
package com.ixtetor.reguider.android.feature.units.ui

import android.content.Context

import androidx.compose.runtime.DisposableEffectResult
import androidx.media3.exoplayer.ExoPlayer

import com.ixtetor.reguider.android.core.media.VideoCacheManager

class UnitVideoViewVideoPlayerWithSubtitleListInvokeInlinedOnDisposeClosure1x1(
    private val context: Context,
    private val cacheKey: String?,
    private val exoPlayer: ExoPlayer
) : DisposableEffectResult {
    override fun dispose() {
        VideoCacheManager.logCacheSnapshot(context, cacheKey, "before-player-release")
        // The release happens between the two snapshot calls, so changing this order breaks the
        // before and after pairing.
        exoPlayer.release()
        VideoCacheManager.logCacheSnapshot(context, cacheKey, "after-player-release")
    }
}
