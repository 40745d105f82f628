/*
 * Pairs a localized guide with a model answer for one numbered, typed step.
 */
package com.ixtetor.reguider.android.feature.units.model

data class CriticalThinkingScaffoldStep(
    val step: Int,
    val type: String,
    val guide: LocalizedText,
    val modelAnswer: LocalizedText
)
