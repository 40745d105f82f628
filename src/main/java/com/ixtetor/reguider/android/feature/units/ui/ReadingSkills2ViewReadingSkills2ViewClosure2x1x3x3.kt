/*
 * Renders the learn-section subnav as a lazy list item, reading the active section and the Chinese
 * toggle from shared MutableState so that changing either one recomposes the item.
 */
package com.ixtetor.reguider.android.feature.units.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

internal class ReadingSkills2ViewReadingSkills2ViewClosure2x1x3x3(
    private val activeLearnSection: MutableState<ReadingSkills2LearnSection>,
    private val showChinese: MutableState<Boolean>,
    private val scope: CoroutineScope,
    private val listState: LazyListState,
) : @Composable (LazyItemScope) -> Unit {

    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        ReadingSkills2LearnSubnav(
            activeSection = activeLearnSection.value,
            showChinese = showChinese.value,
            onSectionSelected = ReadingSkills2ViewReadingSkills2ViewClosure2x1x3x3x1(
                scope = scope,
                activeLearnSection = activeLearnSection,
                listState = listState,
            ),
        )
    }
}
