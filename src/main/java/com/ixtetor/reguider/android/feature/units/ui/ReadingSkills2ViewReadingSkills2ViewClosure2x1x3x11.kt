/*
 * Shows the current practice item as an option card in a lazy list. It reads the show-Chinese flag
 * and the wrong and correct option indices from shared state holders, and sends option selection
 * to a handler built from those same holders, so a choice writes back into state that this card
 * reads.
 */
package com.ixtetor.reguider.android.feature.units.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

internal class ReadingSkills2ViewReadingSkills2ViewClosure2x1x3x11(
    private val currentItem: ReadingSkills2PracticeItem,
    private val locked: MutableState<Boolean>,
    private val correctOptionIndex: MutableState<Int?>,
    private val wrongOptionIndex: MutableState<Int?>,
    private val feedback: MutableState<ReadingSkills2Feedback?>,
    private val showChinese: MutableState<Boolean>
) : @Composable (LazyItemScope) -> Unit {

    @Composable
    override fun invoke(lazyItemScope: LazyItemScope) {
        ReadingSkills2TaskCard(
            item = currentItem,
            showChinese = showChinese.value,
            wrongOptionIndex = wrongOptionIndex.value,
            correctOptionIndex = correctOptionIndex.value,
            // Option handler is kept across recompositions while the answer states stay the same
            onSelect = remember(locked, correctOptionIndex, wrongOptionIndex, feedback) {
                // The remember keys are the MutableState holders, not their values, so this
                // handler is rebuilt only when a different holder is passed in.
                ReadingSkills2ViewReadingSkills2ViewClosure2x1x3x11x1x1(
                    locked,
                    correctOptionIndex,
                    wrongOptionIndex,
                    feedback,
                )
            },
        )
    }
}
