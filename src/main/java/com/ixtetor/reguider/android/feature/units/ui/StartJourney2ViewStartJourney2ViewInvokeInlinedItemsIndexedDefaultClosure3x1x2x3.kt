package com.ixtetor.reguider.android.feature.units.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.media3.exoplayer.ExoPlayer

import com.ixtetor.reguider.android.feature.units.model.StartJourney2Runtime
import com.ixtetor.reguider.android.feature.units.model.StartJourney2Section

internal class StartJourney2ViewStartJourney2ViewInvokeInlinedItemsIndexedDefaultClosure3x1x2x3(
    private val items: List<StartJourney2Section>,
    private val selectedAnswers: SnapshotStateMap<String, Int>,
    private val runtime: StartJourney2Runtime,
    private val showChineseDelegate: androidx.compose.runtime.MutableState<Boolean>,
    private val highlightedSentenceIdDelegate: androidx.compose.runtime.MutableState<String?>,
    private val preparingAudioKeyDelegate: androidx.compose.runtime.MutableState<String?>,
    private val isPlayingDelegate: androidx.compose.runtime.MutableState<Boolean>,
    private val activeAudioKeyDelegate: androidx.compose.runtime.MutableState<String?>,
    private val entryIndexById: Map<String, Int>,
    private val selectedSentenceIndexDelegate: androidx.compose.runtime.MutableState<Int?>,
    private val player: ExoPlayer,
    private val scope: kotlinx.coroutines.CoroutineScope,
    private val audioErrorDelegate: androidx.compose.runtime.MutableState<String?>,
    private val audioPanelExpandedDelegate: androidx.compose.runtime.MutableState<Boolean>,
    private val activeAudioTitleDelegate: androidx.compose.runtime.MutableState<String?>,
    private val context: android.content.Context,
    private val playbackRateDelegate: androidx.compose.runtime.MutableFloatState,
    private val listState: LazyListState,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(
        itemScope: LazyItemScope,
        index: Int,
    ) {
        val section = items[index]
        StartJourney2SectionCard(
            runtime,
            section,
            showChineseDelegate.value,
            highlightedSentenceIdDelegate.value,
            selectedAnswers[section.letter],
            (preparingAudioKeyDelegate.value == audioIdentity(section.audio)),
            (isPlayingDelegate.value && (activeAudioKeyDelegate.value == audioIdentity(section.audio))),
            StartJourney2ViewStartJourney2ViewClosure3x1x2x2x1(
                entryIndexById,
                highlightedSentenceIdDelegate,
                selectedSentenceIndexDelegate,
            ),
            StartJourney2ViewStartJourney2ViewClosure3x1x2x2x2(
                section,
                runtime,
                player,
                scope,
                audioErrorDelegate,
                audioPanelExpandedDelegate,
                activeAudioKeyDelegate,
                isPlayingDelegate,
                preparingAudioKeyDelegate,
                activeAudioTitleDelegate,
                context,
                playbackRateDelegate,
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
