/*
 * Renders the title block for the given content as a lazy list item. It reads showChinese.value
 * during composition, so the block is recomposed whenever the toggle changes.
 */
package com.ixtetor.reguider.android.feature.units.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.ixtetor.reguider.android.feature.units.model.ReadingSkills2Content

internal class ReadingSkills2ViewReadingSkills2ViewClosure2x1x3x8(
    private val content: ReadingSkills2Content,
    private val showChinese: MutableState<Boolean>,
) : @Composable (LazyItemScope) -> Unit {

    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        // The block gets a plain Boolean, not the holder.
        ReadingSkills2TitleBlock(
            content = content,
            showChinese = showChinese.value,
        )
    }
}
