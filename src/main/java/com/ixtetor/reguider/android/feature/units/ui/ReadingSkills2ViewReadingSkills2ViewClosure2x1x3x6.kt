/*
 * Renders the section title "02" as a lazy list item, reading showChinese during composition so
 * that a toggle recomposes it.
 */
package com.ixtetor.reguider.android.feature.units.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class ReadingSkills2ViewReadingSkills2ViewClosure2x1x3x6(
    private val showChinese: MutableState<Boolean>,
) : @Composable (LazyItemScope) -> Unit {

    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        ReadingSkills2SectionTitle(
            sectionLabel = "02",
            englishTitle = "Strategy Map",
            chineseTitle = if (showChinese.value) "策略框架图" else null,
        )
    }
}
