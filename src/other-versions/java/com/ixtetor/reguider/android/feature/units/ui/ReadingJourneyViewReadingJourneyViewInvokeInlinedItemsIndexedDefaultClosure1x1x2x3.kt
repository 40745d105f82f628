/*
 * Draws one row of the reading list. It reads the section at index and works out locked from the
 * unlocked-index state. It then passes ReadingSectionCard the selection, correctness and
 * translation flag, plus two callbacks. The vocab callback sets the popup state only for unlocked
 * rows, and it is remembered per locked value. The answer callback records the choice. A correct
 * answer on the last section sets the finish state; otherwise it unlocks the next row and then
 * scrolls to it.
 */
package com.ixtetor.reguider.android.feature.units.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.runtime.snapshots.SnapshotStateMap

import com.ixtetor.reguider.android.feature.units.model.ReadingSection

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ReadingJourneyViewReadingJourneyViewInvokeInlinedItemsIndexedDefaultClosure1x1x2x3(
    private val items: List<ReadingSection>,
    private val selectedIndexBySectionId: SnapshotStateMap<String, Int>,
    private val correctBySectionId: SnapshotStateMap<String, Boolean>,
    private val unlockedIndexState: MutableIntState,
    private val isTranslationOnState: MutableState<Boolean>,
    private val vocabPopupState: MutableState<VocabPopupData?>,
    private val sections: List<ReadingSection>,
    private val scope: CoroutineScope,
    private val showFinishState: MutableState<Boolean>,
    private val listState: LazyListState
) : (LazyItemScope, Int, Composer, Int) -> Unit {
    override fun invoke(
        itemScope: LazyItemScope,
        index: Int,
        composer: Composer,
        flags: Int
    ) {
        sourceInformation(composer, "C183@8439L26:LazyDsl.kt#428nma")
        // Compose change flags: skip recomposition when neither the item scope nor the index changed
        var dirty = if ((flags and 0x0E) == 0) {
            flags or if (composer.changed(itemScope)) 4 else 2
        } else {
            flags
        }
        // Index change state goes into bits 0x70: 32 for changed, 16 for unchanged, just as 4 and
        // 2 are used for the item scope.
        if ((flags and 0x70) == 0) {
            dirty = dirty or if (composer.changed(index)) 32 else 16
        }
        // The masked value 0x92 includes the unchanged marks 2 and 16. The row is skipped only on
        // that pattern, and only while the composer is skipping.
        if ((dirty and 0x2DB) == 0x92 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        if (isTraceInProgress()) {
            traceEventStart(
                -1091073711,
                dirty,
                -1,
                "androidx.compose.foundation.lazy.itemsIndexed.<anonymous> (LazyDsl.kt:183)"
            )
        }

        // The row data comes from items, so an index out of range throws here.
        val section = items[index]
        composer.startReplaceableGroup(262316659)
        sourceInformation(composer, "C*127@5214L218,121@4860L1803:ReadingJourneyView.kt#yeanmz")
        // With unlockedIndex 2, rows 0 to 2 are open and row 3 is locked.
        val locked = index > unlockedIndexState.intValue
        val showTranslation = isTranslationOnState.value
        val selectedIndex = selectedIndexBySectionId[section.id]
        // A missing entry counts as false, so unanswered sections show as not correct.
        val isCorrect = correctBySectionId[section.id] == true
        composer.startReplaceableGroup(424115272)
        sourceInformation(composer, "CC(remember):ReadingJourneyView.kt#9igjgp")
        // The lambda captures locked by value, so the cached one is rebuilt when locked changes or
        // when nothing is cached yet.
        val changed = composer.changed(locked)
        var onVocabTap = composer.rememberedValue()
        if (changed || onVocabTap === Composer.Empty) {
            onVocabTap = { word: String, definition: String ->
                if (!locked) {
                    vocabPopupState.value = VocabPopupData(word, definition)
                }
            }
            composer.updateRememberedValue(onVocabTap)
        }
        composer.endReplaceableGroup()
        @Suppress("UNCHECKED_CAST")
        ReadingSectionCard(
            section,
            showTranslation,
            locked,
            selectedIndex,
            isCorrect,
            onVocabTap as (String, String) -> Unit,
            { optionIndex: Int ->
                if (!locked) {
                    val quiz = section.quiz
                    if (quiz != null) {
                        selectedIndexBySectionId[section.id] = optionIndex
                        // getOrNull makes an option index out of range count as wrong instead of
                        // throwing.
                        val isCorrectOption = quiz.options.getOrNull(optionIndex)?.correct == true
                        correctBySectionId[section.id] = isCorrectOption
                        if (isCorrectOption) {
                            // A correct answer on the last entry of sections shows the finish
                            // state instead of unlocking a further row.
                            if (index == sections.lastIndex) {
                                showFinishState.value = true
                            } else {
                                val nextIndex = index + 1
                                // The unlocked index only rises. With unlocked 4, a correct answer
                                // at index 1 leaves it at 4, so later rows never lock again.
                                if (nextIndex > unlockedIndexState.intValue) {
                                    unlockedIndexState.intValue = nextIndex
                                }
                                // Give the answer feedback a moment before moving to the next section
                                scope.launch {
                                    delay(1000)
                                    // The unlock above applies at once; only the scroll waits for
                                    // the delay in scope.
                                    listState.animateScrollToItem(nextIndex)
                                }
                            }
                        }
                    }
                }
            },
            composer,
            8
        )
        // Closes the group opened before the remember block, which was already closed, so starts
        // and ends stay paired.
        composer.endReplaceableGroup()
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
