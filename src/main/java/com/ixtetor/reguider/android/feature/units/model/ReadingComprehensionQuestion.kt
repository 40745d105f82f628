/*
 * Comprehension question and answer; English text is required, while tag and Chinese translations
 * may be null.
 */
package com.ixtetor.reguider.android.feature.units.model

data class ReadingComprehensionQuestion(
    val id: Int,
    val tag: String?,
    val question: String,
    val questionZh: String?,
    val answer: String,
    val answerZh: String?,
)
