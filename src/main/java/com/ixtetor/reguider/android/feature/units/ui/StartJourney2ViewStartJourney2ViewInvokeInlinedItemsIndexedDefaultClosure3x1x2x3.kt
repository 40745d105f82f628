/*
 * Draws the section card for one lazy list index and connects it to the screen's shared state.
 * Each call looks up the section, reads the current values of its state holders, and passes them
 * with three newly built callback objects to StartJourney2SectionCard. The callbacks receive the
 * same state, player, scope and list state. Changes they make show up when this item next
 * recomposes.
 */
package com.ixtetor.reguider.android.feature.units.ui

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.media3.exoplayer.ExoPlayer

import com.ixtetor.reguider.android.feature.units.model.StartJourney2Runtime
import com.ixtetor.reguider.android.feature.units.model.StartJourney2Section
import kotlinx.coroutines.CoroutineScope

/**
 * Keeps the screen's state holders by reference, so every item reads and writes the same
 * instances.
 */
internal class StartJourney2ViewStartJourney2ViewInvokeInlinedItemsIndexedDefaultClosure3x1x2x3(
    private val items: List<StartJourney2Section>,
    private val selectedAnswers: SnapshotStateMap<String, Int>,
    private val runtime: StartJourney2Runtime,
    private val showChinese: MutableState<Boolean>,
    private val highlightedSentenceId: MutableState<String?>,
    private val preparingAudioKey: MutableState<String?>,
    private val isPlaying: MutableState<Boolean>,
    private val activeAudioKey: MutableState<String?>,
    private val entryIndexById: Map<String, Int>,
    private val selectedSentenceIndex: MutableState<Int?>,
    private val player: ExoPlayer,
    private val scope: CoroutineScope,
    private val audioError: MutableState<String?>,
    private val audioPanelExpanded: MutableState<Boolean>,
    private val activeAudioTitle: MutableState<String?>,
    private val context: Context,
    private val playbackRate: MutableFloatState,
    private val listState: LazyListState,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(
        itemScope: LazyItemScope,
        index: Int,
    ) {
        // This throws if the lazy list asks for an index past the end of items.
        val section = items[index]
        // Reading each .value here subscribes this item to that state, so the item recomposes when
        // the state changes. The preparing flag compares audio identities only. The playing flag
        // also needs isPlaying, so isPlaying true with activeAudioKey set to another section's
        // audio gives false. selectedAnswers is keyed by section letter and gives null when no
        // answer is stored.
        StartJourney2SectionCard(
            runtime,
            section,
            showChinese.value,
            highlightedSentenceId.value,
            selectedAnswers[section.letter],
            (preparingAudioKey.value == audioIdentity(section.audio)),
            (isPlaying.value && (activeAudioKey.value == audioIdentity(section.audio))),
            StartJourney2ViewStartJourney2ViewClosure3x1x2x2x1(
                entryIndexById,
                highlightedSentenceId,
                selectedSentenceIndex,
            ),
            StartJourney2ViewStartJourney2ViewClosure3x1x2x2x2(
                section,
                runtime,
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
            ),
            StartJourney2ViewStartJourney2ViewClosure3x1x2x2x3(
                selectedAnswers,
                section,
                scope,
                listState,
                runtime,
            ),
        )
    }
}
