/*
 * Adapts an option pick to selectOption: it forwards the picked index and its question together
 * with the lock, option-index and feedback states bound at construction.
 */
package com.ixtetor.reguider.android.feature.units.ui

import androidx.compose.runtime.MutableState
import com.ixtetor.reguider.android.feature.units.model.ReadingSkills2Question

internal class ReadingSkills2ViewReadingSkills2ViewClosure2x1x3x11x1x1(
    private val lockedState: MutableState<Boolean>,
    private val correctOptionIndexState: MutableState<Int?>,
    private val wrongOptionIndexState: MutableState<Int?>,
    private val feedbackState: MutableState<ReadingSkills2Feedback?>
) : Function2<Int, ReadingSkills2Question, Unit> {
    override fun invoke(
        index: Int,
        question: ReadingSkills2Question
    ) {
        // Here the correct index state comes before the wrong one, the reverse of the order passed
        // to setPracticeIndex. Both are MutableState<Int?>, so a swap would still compile.
        selectOption(
            lockedState,
            correctOptionIndexState,
            wrongOptionIndexState,
            feedbackState,
            index,
            question
        )
    }
}
