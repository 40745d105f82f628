/*
 * Play-or-pause action for one section's audio. When invoked, it passes the shared ExoPlayer, the
 * coroutine scope, the context and every audio UI state holder to playOrPause. It also passes
 * section.audio and a key built for this section. The playback and state changes all happen in
 * playOrPause; this class only decides which section's audio and key are targeted.
 */
package com.ixtetor.reguider.android.feature.units.ui

import android.content.Context
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.media3.exoplayer.ExoPlayer
import com.ixtetor.reguider.android.feature.units.model.StartJourney2Runtime
import com.ixtetor.reguider.android.feature.units.model.StartJourney2Section
import kotlinx.coroutines.CoroutineScope

internal class StartJourney2ViewStartJourney2ViewClosure3x1x2x2x2(
    private val section: StartJourney2Section,
    private val runtime: StartJourney2Runtime,
    private val player: ExoPlayer,
    private val scope: CoroutineScope,
    private val audioError: MutableState<String?>,
    private val audioPanelExpanded: MutableState<Boolean>,
    private val activeAudioKey: MutableState<String?>,
    private val isPlaying: MutableState<Boolean>,
    private val preparingAudioKey: MutableState<String?>,
    private val activeAudioTitle: MutableState<String?>,
    private val context: Context,
    private val playbackRate: MutableFloatState,
) : () -> Unit {
    /**
     * For example, articleId "a12" with letter "B" gives the key "a12-B".
     */
    override fun invoke() {
        // The audio key combines the article id and the section letter.
        playOrPause(
            player,
            scope,
            audioError,
            audioPanelExpanded,
            activeAudioKey,
            isPlaying,
            preparingAudioKey,
            activeAudioTitle,
            context,
            playbackRate,
            section.audio,
            runtime.articleId + "-" + section.letter
        )
    }
}
