/*
 * Renders the learning-loop rail as a lazy list item and turns a step selection into a call to
 * goToLoopStage. The step list and the active key are fixed values given at construction. Stage,
 * current index, lock, feedback, answer texts and option indices are shared MutableState holders,
 * and they are handed on unchanged with the coroutine scope and the list state. Only showChinese
 * is read here, during composition.
 */
package com.ixtetor.reguider.android.feature.units.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.ixtetor.reguider.android.feature.units.model.ReadingSkills2Content
import com.ixtetor.reguider.android.feature.units.model.ReadingSkills2LearningStep
import kotlinx.coroutines.CoroutineScope

/**
 * activeLoopKey is a plain String, so the highlighted step changes only when the caller builds a
 * new instance with another key.
 */
internal class ReadingSkills2ViewReadingSkills2ViewClosure2x1x3x9(
    private val loopSteps: List<ReadingSkills2LearningStep>,
    private val activeLoopKey: String,
    private val content: ReadingSkills2Content,
    private val stage: MutableState<ReadingSkills2Stage>,
    private val scope: CoroutineScope,
    private val listState: LazyListState,
    private val practiceItems: List<ReadingSkills2PracticeItem>,
    private val currentIndex: MutableIntState,
    private val locked: MutableState<Boolean>,
    private val feedback: MutableState<ReadingSkills2Feedback?>,
    private val wrongTextValue: MutableState<String>,
    private val correctTextValue: MutableState<String>,
    private val wrongOptionIndex: MutableState<Int?>,
    private val correctOptionIndex: MutableState<Int?>,
    private val showChinese: MutableState<Boolean>,
) : @Composable (LazyItemScope) -> Unit {

    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        ReadingSkills2LoopRail(
            loopSteps = loopSteps,
            activeStepKey = activeLoopKey,
            onStageSelected = { key ->
                goToLoopStage(
                    content = content,
                    stage = stage,
                    scope = scope,
                    listState = listState,
                    practiceItems = practiceItems,
                    currentIndex = currentIndex,
                    locked = locked,
                    feedback = feedback,
                    wrongTextValue = wrongTextValue,
                    correctTextValue = correctTextValue,
                    wrongOptionIndex = wrongOptionIndex,
                    correctOptionIndex = correctOptionIndex,
                    key = key,
                )
            },
            showChinese = showChinese.value,
        )
    }
}
