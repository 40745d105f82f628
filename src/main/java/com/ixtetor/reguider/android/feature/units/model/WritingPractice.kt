/*
 * Pairs a writing prompt with its list of framework steps, kept in order.
 */
package com.ixtetor.reguider.android.feature.units.model

data class WritingPractice(
    val prompt: LocalizedText,
    val framework: List<WritingFrameworkItem>
)
