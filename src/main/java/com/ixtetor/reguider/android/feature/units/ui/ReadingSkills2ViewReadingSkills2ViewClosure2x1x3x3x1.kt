/*
 * Handles a learn-section tap: it records the chosen section in shared state, then scrolls the
 * list to that section's item inside a coroutine.
 */
package com.ixtetor.reguider.android.feature.units.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ReadingSkills2ViewReadingSkills2ViewClosure2x1x3x3x1(
    private val scope: CoroutineScope,
    private val activeLearnSection: MutableState<ReadingSkills2LearnSection>,
    private val listState: LazyListState,
) : (ReadingSkills2LearnSection) -> Unit {
    override fun invoke(section: ReadingSkills2LearnSection) {
        // The section is set before launching, so the section state changes at once even though
        // the scroll animates later.
        activeLearnSection.value = section
        scope.launch {
            // Skill basics starts at list item 3, the other section at item 5
            listState.animateScrollToItem(if (section == ReadingSkills2LearnSection.SKILL_BASICS) 3 else 5)
        }
    }
}
