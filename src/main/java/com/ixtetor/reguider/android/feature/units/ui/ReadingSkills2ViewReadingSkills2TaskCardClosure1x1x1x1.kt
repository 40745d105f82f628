/*
 * Click callback for one answer option: it reports the bound option index and the question held in
 * item to onSelectOption.
 */
package com.ixtetor.reguider.android.feature.units.ui

import com.ixtetor.reguider.android.feature.units.model.ReadingSkills2Question

internal class ReadingSkills2ViewReadingSkills2TaskCardClosure1x1x1x1(
    private val onSelectOption: (Int, ReadingSkills2Question) -> Unit,
    private val index: Int,
    private val item: ReadingSkills2PracticeItem
) : Function0<Unit> {
    override fun invoke() {
        // item must be a Question; any other subtype makes the cast throw ClassCastException.
        onSelectOption(
            index,
            (item as ReadingSkills2PracticeItem.Question).question
        )
    }
}
