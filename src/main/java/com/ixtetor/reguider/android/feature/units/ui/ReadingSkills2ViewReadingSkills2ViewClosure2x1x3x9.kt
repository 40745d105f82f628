package com.ixtetor.reguider.android.feature.units.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.ixtetor.reguider.android.feature.units.model.ReadingSkills2Content
import com.ixtetor.reguider.android.feature.units.model.ReadingSkills2LearningStep

internal class ReadingSkills2ViewReadingSkills2ViewClosure2x1x3x9(
    private val loopSteps: List<ReadingSkills2LearningStep>,
    private val activeLoopKey: String,
    private val content: ReadingSkills2Content,
    private val stageDelegate: androidx.compose.runtime.MutableState<ReadingSkills2Stage>,
    private val scope: kotlinx.coroutines.CoroutineScope,
    private val listState: androidx.compose.foundation.lazy.LazyListState,
    private val practiceItems: List<ReadingSkills2PracticeItem>,
    private val currentIndexDelegate: androidx.compose.runtime.MutableIntState,
    private val lockedDelegate: androidx.compose.runtime.MutableState<Boolean>,
    private val feedbackDelegate: androidx.compose.runtime.MutableState<ReadingSkills2Feedback?>,
    private val wrongTextValueDelegate: androidx.compose.runtime.MutableState<String>,
    private val correctTextValueDelegate: androidx.compose.runtime.MutableState<String>,
    private val wrongOptionIndexDelegate: androidx.compose.runtime.MutableState<Int?>,
    private val correctOptionIndexDelegate: androidx.compose.runtime.MutableState<Int?>,
    private val showChineseDelegate: androidx.compose.runtime.MutableState<Boolean>,
) : @Composable (LazyItemScope) -> Unit {

    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        ReadingSkills2LoopRail(
            loopSteps = loopSteps,
            activeStepKey = activeLoopKey,
            onStageSelected = { key ->
                goToLoopStage(
                    content = content,
                    stageDelegate = stageDelegate,
                    scope = scope,
                    listState = listState,
                    practiceItems = practiceItems,
                    currentIndexDelegate = currentIndexDelegate,
                    lockedDelegate = lockedDelegate,
                    feedbackDelegate = feedbackDelegate,
                    wrongTextValueDelegate = wrongTextValueDelegate,
                    correctTextValueDelegate = correctTextValueDelegate,
                    wrongOptionIndexDelegate = wrongOptionIndexDelegate,
                    correctOptionIndexDelegate = correctOptionIndexDelegate,
                    key = key,
                )
            },
            showChinese = showChineseDelegate.value,
        )
    }
}
