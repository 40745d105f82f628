/*
 * Holds a serializable question record in which every field has a default, so input without those
 * keys still decodes, leaving empty or null values.
 */
package com.ixtetor.reguider.android.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class StartJourney2SectionQuestionDto(
    val prompt: String = "",
    val options: List<String> = emptyList(),
    val answerIndex: Int? = null,
    val evidenceIds: List<String> = emptyList(),
    val hint: String? = null,
    val strategy: String? = null,
)
