/*
 * Question plus its choices; correctness is stored on each ReadingOption, not here.
 */
package com.ixtetor.reguider.android.feature.units.model

data class ReadingQuiz(val question: String, val options: List<ReadingOption>)
