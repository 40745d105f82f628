/*
 * Carries one question: a prompt, its option strings, a nullable answer index, evidence ids, and
 * an optional hint and strategy.
 */
package com.ixtetor.reguider.android.feature.units.model

data class StartJourney2SectionQuestion(
    val prompt: String,
    val options: List<String>,
    val answerIndex: Int?,
    val evidenceIds: List<String>,
    val hint: String?,
    val strategy: String?
)
