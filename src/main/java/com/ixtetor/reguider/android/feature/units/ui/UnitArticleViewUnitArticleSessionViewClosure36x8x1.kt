/*
 * Wraps the given writing practice in a new page state and stores it in the shared MutableState,
 * replacing any earlier value so readers recompose with it.
 */
package com.ixtetor.reguider.android.feature.units.ui

import androidx.compose.runtime.MutableState
import com.ixtetor.reguider.android.feature.units.model.WritingPractice

internal class UnitArticleViewUnitArticleSessionViewClosure36x8x1(
    private val writingPageState: MutableState<WritingPageState?>
) : Function1<WritingPractice, Unit> {
    override operator fun invoke(writing: WritingPractice) {
        writingPageState.value = WritingPageState(writing)
    }
}
