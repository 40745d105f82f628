/*
 * Wraps a call to continuePractice as a no-argument function object. It captures the current item,
 * the full item list, the Compose state holders, a coroutine scope, the list scroll state and the
 * index holder when it is built, then passes them on in the same order.
 */
package com.ixtetor.reguider.android.feature.units.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

/**
 * 对 continuePractice 的函数引用，携带调用时所需的状态。
 */
internal class ReadingSkills2ViewReadingSkills2ViewClosure2x3x1(
    private val currentItem: ReadingSkills2PracticeItem,
    private val practiceItems: List<ReadingSkills2PracticeItem>,
    private val feedback: MutableState<ReadingSkills2Feedback?>,
    private val stage: MutableState<ReadingSkills2Stage>,
    private val locked: MutableState<Boolean>,
    private val wrongTextValue: MutableState<String>,
    private val correctTextValue: MutableState<String>,
    private val wrongOptionIndex: MutableState<Int?>,
    private val correctOptionIndex: MutableState<Int?>,
    private val scope: CoroutineScope,
    private val listState: LazyListState,
    private val currentIndex: MutableIntState,
) : () -> Unit {
    /**
     * The holder objects are passed on, not snapshots of their values, so continuePractice works
     * with the state as it stands at call time.
     */
    override fun invoke() = continuePractice(
        currentItem,
        practiceItems,
        feedback,
        stage,
        locked,
        wrongTextValue,
        correctTextValue,
        wrongOptionIndex,
        correctOptionIndex,
        scope,
        listState,
        currentIndex,
    )
}
