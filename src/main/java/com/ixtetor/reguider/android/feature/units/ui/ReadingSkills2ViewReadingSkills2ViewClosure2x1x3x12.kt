/*
 * Shows the current task item as a paragraph card in a lazy list. It reads the show-Chinese flag
 * and the wrong and correct text values from shared state, and sends text selection to selectText
 * with the same answer holders, so a choice updates what the card displays.
 */
package com.ixtetor.reguider.android.feature.units.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

import com.ixtetor.reguider.android.feature.units.model.ReadingSkills2Task

internal class ReadingSkills2ViewReadingSkills2ViewClosure2x1x3x12(
    private val currentItem: ReadingSkills2PracticeItem,
    private val locked: MutableState<Boolean>,
    private val correctTextValue: MutableState<String>,
    private val wrongTextValue: MutableState<String>,
    private val feedback: MutableState<ReadingSkills2Feedback?>,
    private val showChinese: MutableState<Boolean>
) : @Composable (LazyItemScope) -> Unit {

    @Composable
    override fun invoke(lazyItemScope: LazyItemScope) {
        // The unchecked cast throws ClassCastException unless the current item is a Task, so this
        // list item may only be emitted for Task entries.
        val item = currentItem as ReadingSkills2PracticeItem.Task
        ReadingSkills2ParagraphCard(
            topic = item.task,
            paragraph = item.paragraph,
            showChinese = showChinese.value,
            wrongTextValue = wrongTextValue.value,
            correctTextValue = correctTextValue.value,
            // Text handler is kept across recompositions while the answer states stay the same
            onSelectText = remember(locked, correctTextValue, wrongTextValue, feedback) {
                { text: String, task: ReadingSkills2Task ->
                    selectText(locked, correctTextValue, wrongTextValue, feedback, text, task)
                }
            },
        )
    }
}
