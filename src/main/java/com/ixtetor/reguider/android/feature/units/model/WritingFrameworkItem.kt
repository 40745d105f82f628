/*
 * Holds one writing-framework step: a label, its text and a list of answers.
 */
package com.ixtetor.reguider.android.feature.units.model

data class WritingFrameworkItem(
    val label: LocalizedText,
    val text: LocalizedText,
    val answers: List<LocalizedText>
)
