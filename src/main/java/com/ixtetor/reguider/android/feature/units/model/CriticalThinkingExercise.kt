/*
 * Groups an exercise's localized title, category and question with its scaffold steps and closing
 * synthesis.
 */
package com.ixtetor.reguider.android.feature.units.model

data class CriticalThinkingExercise(
    val title: LocalizedText,
    val category: LocalizedText,
    val question: LocalizedText,
    val scaffolding: List<CriticalThinkingScaffoldStep>,
    val synthesis: CriticalThinkingSynthesis
)
