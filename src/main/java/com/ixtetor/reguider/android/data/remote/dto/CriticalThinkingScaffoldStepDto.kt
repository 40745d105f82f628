/*
 * One numbered scaffold step with a type string and an optional localized guide and model answer.
 */
package com.ixtetor.reguider.android.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class CriticalThinkingScaffoldStepDto(
    val step: Int = 0,
    val type: String = "",
    val guide: LocalizedTextDto? = null,
    val modelAnswer: LocalizedTextDto? = null,
)
