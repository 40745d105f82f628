/*
 * Handles a tap on a paragraph's annotated text: the tapped character offset is matched against
 * word annotations, and the matched word goes to onSelectText together with the task.
 */
package com.ixtetor.reguider.android.feature.units.ui

import androidx.compose.ui.text.AnnotatedString
import com.ixtetor.reguider.android.feature.units.model.ReadingSkills2Task

internal class ReadingSkills2ViewReadingSkills2ParagraphCardClosure1x1x2(
    private val annotated: AnnotatedString,
    private val onSelectText: (String, ReadingSkills2Task) -> Unit,
    private val task: ReadingSkills2Task
) : Function1<Int, Unit> {
    /**
     * A tap that lands outside every word annotation calls nothing.
     */
    override fun invoke(offset: Int) {
        // Only the word annotation at the tapped offset is reported
        annotated
            .getStringAnnotations(READING_SKILLS2_WORD_TAG, offset, offset)
            .firstOrNull()
            ?.let { annotation -> onSelectText(annotation.item, task) }
    }
}
