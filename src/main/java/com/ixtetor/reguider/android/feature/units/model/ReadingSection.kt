/*
 * Labelled HTML passage with its translation; quiz may be null.
 */
package com.ixtetor.reguider.android.feature.units.model

data class ReadingSection(
    val id: String,
    val label: String,
    val html: String,
    val translation: String,
    val quiz: ReadingQuiz?,
)
