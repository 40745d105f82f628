/*
 * Holds a critical-thinking exercise payload for kotlinx.serialization decoding.
 */
package com.ixtetor.reguider.android.data.remote.dto

import kotlinx.serialization.Serializable

/**
 * Absent fields decode to null, or to an empty scaffolding list, rather than failing.
 */
@Serializable
data class CriticalThinkingExerciseDto(
    val title: LocalizedTextDto? = null,
    val category: LocalizedTextDto? = null,
    val header: CriticalThinkingHeaderDto? = null,
    val scaffolding: List<CriticalThinkingScaffoldStepDto> = emptyList(),
    val synthesis: CriticalThinkingSynthesisDto? = null
)
