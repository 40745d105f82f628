/*
 * Answer callback for one section. It records answerIndex in selectedAnswers under the section's
 * letter, then launches a list scroll in scope.
 */
package com.ixtetor.reguider.android.feature.units.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import com.ixtetor.reguider.android.feature.units.model.StartJourney2Runtime
import com.ixtetor.reguider.android.feature.units.model.StartJourney2Section
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Stores the chosen answer for the section and scrolls the list back to that section. */
internal class StartJourney2ViewStartJourney2ViewClosure3x1x2x2x3(
    private val selectedAnswers: SnapshotStateMap<String, Int>,
    private val section: StartJourney2Section,
    private val scope: CoroutineScope,
    private val listState: LazyListState,
    private val runtime: StartJourney2Runtime,
) : (Int) -> Unit {
    override fun invoke(answerIndex: Int) {
        // Any earlier answer for this letter is overwritten, and readers of the snapshot map
        // recompose.
        selectedAnswers[section.letter] = answerIndex
        // The animated scroll suspends, so it runs in a coroutine after the answer is already
        // stored.
        scope.launch {
            // If the section is missing, indexOf gives -1, and coerceAtLeast(0) turns it into a
            // scroll to the first item.
            listState.animateScrollToItem(runtime.sections.indexOf(section).coerceAtLeast(0))
        }
    }
}
