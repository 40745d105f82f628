/*
 * Carries the comprehension questions that the article hub passes to the quiz page.
 */
package com.ixtetor.reguider.android.feature.units.ui

import com.ixtetor.reguider.android.feature.units.model.ReadingComprehensionQuestion

internal data class QuizPageState(
    val questions: List<ReadingComprehensionQuestion>,
)
