/*
 * Wraps the given comprehension questions in a quiz page state and stores it in the shared
 * MutableState, replacing any earlier value. An empty list is stored as it is.
 */
package com.ixtetor.reguider.android.feature.units.ui

import androidx.compose.runtime.MutableState
import com.ixtetor.reguider.android.feature.units.model.ReadingComprehensionQuestion

internal class UnitArticleViewUnitArticleSessionViewClosure36x6x1(
    private val quizPageState: MutableState<QuizPageState?>
) : Function1<List<ReadingComprehensionQuestion>, Unit> {
    override operator fun invoke(questions: List<ReadingComprehensionQuestion>) {
        quizPageState.value = QuizPageState(questions)
    }
}
