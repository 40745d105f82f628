/*
 * Binds sentence selection to the id-to-index map and the two state holders, so callers pass only
 * a sentence id.
 */
package com.ixtetor.reguider.android.feature.units.ui

import androidx.compose.runtime.MutableState

internal class StartJourney2ViewStartJourney2ViewClosure3x1x2x2x1(
    private val entryIndexById: Map<String, Int>,
    private val highlightedSentenceId: MutableState<String?>,
    private val selectedSentenceIndex: MutableState<Int?>,
) : (String) -> Unit {
    override fun invoke(sentenceId: String) {
        // All selection logic is in selectSentence; this class only supplies the captured
        // arguments.
        selectSentence(entryIndexById, highlightedSentenceId, selectedSentenceIndex, sentenceId)
    }
}
