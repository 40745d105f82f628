/*
 * Shows a fixed "Ready for Review" info card as a lazy list item, with English and Chinese text
 * and a Review button. The button's handler passes continuePractice every piece of practice state
 * this item holds: the current item and full list, the feedback, stage and lock holders, the text
 * and option answer holders, the coroutine scope, the list state and the current index. Apart from
 * showChinese, which drives the card's language, none of them is read during composition; they are
 * only forwarded when the button is pressed.
 */
package com.ixtetor.reguider.android.feature.units.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

import kotlinx.coroutines.CoroutineScope

internal class ReadingSkills2ViewReadingSkills2ViewClosure2x1x3x14(
    private val showChinese: MutableState<Boolean>,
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
    private val currentIndex: MutableIntState
) : @Composable (LazyItemScope) -> Unit {

    @Composable
    override fun invoke(lazyItemScope: LazyItemScope) {
        // The onNext lambda is not wrapped in remember, so a new instance is created on each
        // recomposition of this item.
        ReadingSkills2InlineFeedbackCard(
            feedback = ReadingSkills2Feedback.info(
                "Ready for Review",
                "Use these migration topics after text practice, then review how the skill worked.",
                "完成文本练习后迁移到新话题，再回顾技能如何发挥作用。",
            ),
            showChinese = showChinese.value,
            nextLabel = "Review",
            onNext = {
                continuePractice(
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
            },
        )
    }
}
