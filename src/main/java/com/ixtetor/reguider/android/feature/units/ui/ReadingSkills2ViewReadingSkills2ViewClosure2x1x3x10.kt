/*
 * Content of the lazy list row that shows ReadingSkills2ApplySubnav. It passes the current item,
 * whether practiceItems holds a TransferTopics entry, the Chinese-text flag and two jump
 * callbacks. Each callback looks up a target index in practiceItems. It hands that index to
 * setPracticeIndex together with every shared practice state, the coroutine scope and the list
 * state, so both jumps take the same path.
 */
package com.ixtetor.reguider.android.feature.units.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

internal class ReadingSkills2ViewReadingSkills2ViewClosure2x1x3x10(
    private val currentItem: ReadingSkills2PracticeItem,
    private val practiceItems: List<ReadingSkills2PracticeItem>,
    private val showChineseState: MutableState<Boolean>,
    private val currentIndexState: MutableIntState,
    private val lockedState: MutableState<Boolean>,
    private val feedbackState: MutableState<ReadingSkills2Feedback?>,
    private val wrongTextValueState: MutableState<String>,
    private val correctTextValueState: MutableState<String>,
    private val wrongOptionIndexState: MutableState<Int?>,
    private val correctOptionIndexState: MutableState<Int?>,
    private val scope: CoroutineScope,
    private val listState: LazyListState
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(
        itemScope: LazyItemScope
    ) {
        ReadingSkills2ApplySubnav(
            currentItem,
            practiceItems.any {
                // The whole list is scanned on each recomposition, and the flag is false for an
                // empty list.
                it is ReadingSkills2PracticeItem.TransferTopics
            },
            showChineseState.value,
            {
                // The lookup runs when the callback fires, not during composition, and it searches
                // the practiceItems captured when this row was built.
                val firstQuestionIndex = firstQuestionIndex(practiceItems)
                // A null result means there is no matching entry, and the tap then changes
                // nothing.
                if (firstQuestionIndex != null) {
                    // wrongTextValueState comes before correctTextValueState, and
                    // wrongOptionIndexState before correctOptionIndexState. Each pair shares a
                    // type, so a swapped pair would still compile.
                    setPracticeIndex(
                        practiceItems,
                        currentIndexState,
                        lockedState,
                        feedbackState,
                        wrongTextValueState,
                        correctTextValueState,
                        wrongOptionIndexState,
                        correctOptionIndexState,
                        scope,
                        listState,
                        firstQuestionIndex
                    )
                }
            },
            {
                val transferIndex = transferTopicsIndex(practiceItems)
                if (transferIndex != null) {
                    setPracticeIndex(
                        practiceItems,
                        currentIndexState,
                        lockedState,
                        feedbackState,
                        wrongTextValueState,
                        correctTextValueState,
                        wrongOptionIndexState,
                        correctOptionIndexState,
                        scope,
                        listState,
                        transferIndex
                    )
                }
            }
        )
    }
}
